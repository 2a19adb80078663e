package com.peldevan.model.config.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The 'Enablement' annotation marks relations method that implements logic to decide if a given 
 * parameter should be enabled or disabled. 
 * The method that is being marked must return a boolean value, and each relation has one identifier
 * matching a parameter.
 * This method can be accompanied with any amount of dependencies by adding the <b>@P</b> annotation with 
 * the dependency name as param, as well as its type.
 */

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@Relation
public @interface Enablement {

}
