package com.peldevan.core.scope.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Plugin service scope, plugins is an individual service that has
 * independent processing division.
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Plugin {
	/**
	 * Service interface class
	 * 
	 * @return
	 */
	Class<?> service();
	
	/**
	 * Plugin name, empty by default.
	 * 
	 * @return
	 */
	String name() default "";
	
	/**
	 * Plugin dependencies
	 * 
	 * @return
	 */
	String[] dependency() default { "" };
}
