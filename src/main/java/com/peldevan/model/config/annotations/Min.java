package com.peldevan.model.config.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The 'Min' annotation marks relations method that implements logic to calculate a minimum value
 * for a given parameter
 * The method that is being marked must return a UShort value, and each relation has one identifier
 * matching a parameter.
 * Usage is the same as 'Max', See {@link Max}
 */

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@Relation
public @interface Min {

}
