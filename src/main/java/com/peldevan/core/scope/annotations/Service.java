package com.peldevan.core.scope.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Service scope: an annotated class is a singleton in AppDI.
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Service {
	/**
	 * Service name, empty by default.
	 * 
	 * @return
	 */
	String name() default "";
}
