package com.peldevan.model.config.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
 * The 'Step' annotation marks relations that implement an incrementing or decrementing logic that effects a
 * given parameter according to another param's value.
 * This relation must explicitly have 'P' annotation which represents the label of the parameter, and it's type.
 */

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@Relation
public @interface Step {

}
