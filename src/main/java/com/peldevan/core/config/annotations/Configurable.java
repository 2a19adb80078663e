package com.peldevan.core.config.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Read right YAML file configuration into annotated field and method (setter, getter, etc..)
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
@Documented
public @interface Configurable {

    /**
     * Name of the property read from the configuration.
     * @return name formatted using dot '.' as separator
     */
    String propertyName();

    /**
     * Default value of property returned if cannot be found. Default empty string.
     * @return default string
     */
    String defaultValue() default "";

    /**
     * States that value is mandatory.
     * @return Mandatory true or false
     */
    boolean mandatory() default false;

}
