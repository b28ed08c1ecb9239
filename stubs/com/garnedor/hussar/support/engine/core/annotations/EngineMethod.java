package com.garnedor.hussar.support.engine.core.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/*
 * Stand-in for the host: describes a data service method; paramAlias names its parameters in order.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface EngineMethod {
    String des() default "";

    String[] paramAlias() default {};

    String[] paramDes() default {};

    String returnDes() default "";
}
