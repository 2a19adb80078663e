package com.peldevan.model.config.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
 * The 'Calc' annotation marks relations method that implements logic to calculate a value for a given parameter.
 * Its dependencies are given as method arguments marked with the <i>P</i> annotation.
 */

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@Relation
public @interface Calc {

}
