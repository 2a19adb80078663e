package com.peldevan.model.config.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The 'RHandler' annotation is a relation handler annotation, applied on a method.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
@Relation
public @interface RHandler
{
	
}
