package com.garnedor.hussar.support.engine.core.annotations;

import com.garnedor.hussar.support.engine.core.enums.NodeTypeEnum;
import org.springframework.stereotype.Component;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/*
 * Stand-in for the host: marks the parameter builder of a node type. Meta-annotated with @Component so that a
 * component scan registers it.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Component
public @interface SolidService {
    String value();

    NodeTypeEnum type();

    String des() default "";
}
