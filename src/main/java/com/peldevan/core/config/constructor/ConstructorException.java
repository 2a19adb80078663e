/*
 * Checked failure raised while building or injecting objects from configuration.
 */
package com.peldevan.core.config.constructor;

public class ConstructorException extends Exception {
	
	public ConstructorException(String message) {
		super(message);
	}
	
	public ConstructorException(String message, Throwable thr) {
		super(message, thr);
	}
	

}
