package com.peldevan.model.config.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Keeps the argument's target parameter name at runtime so relation methods can be matched by
 * reflection.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER})
public @interface P
{
	/**
	 * The name of the parameter the annotated argument depends on.
	 */
	String param();
	
	/**
	 * The kind of dependency, "value" by default.
	 */
	String type() default "value"; 
}
