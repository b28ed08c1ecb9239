package com.garnedor.hussar.support.engine.core.annotations;

import com.garnedor.hussar.support.engine.core.enums.DataServiceType;
import org.springframework.stereotype.Component;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/*
 * Stand-in for the host: marks a data service bean; the last part of value is the service name of the
 * data service code <service>_<method>. Meta-annotated with @Component so that a component scan registers it.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Component
public @interface EngineService {
    String value();

    DataServiceType type();

    String des() default "";
}
