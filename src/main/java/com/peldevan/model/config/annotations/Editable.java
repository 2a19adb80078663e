package com.peldevan.model.config.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The 'Editable' annotation marks relations method that implements logic to decide if a given
 * parameter should be in an editable state or not.
 * The method that is being marked must return a boolean value, and each relation has one identifier
 * matching a parameter.
 * Usage is the same as 'Enablement', See {@link Enablement}
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@Relation
public @interface Editable {

}
