package com.peldevan.model.config.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
 * The 'ValueProvider' annotation marks relations method that implements logic to calculate a display-value
 * according to the given raw value of the parameter. Sometimes the real UI display value,
 * could be different than the low level binary value.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface ValueProvider
{
	
}
