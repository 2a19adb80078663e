/*
 * Unchecked exception carrying a message and an optional cause, so callers need not declare it.
 */
package com.peldevan.core.scope.exceptions;

public class DiException extends RuntimeException {
	
	private static final long serialVersionUID = -1;
	
	public DiException(String message, Throwable cause) {
		super(message, cause);
	}
	public DiException(String message) {
		super(message);
	}

}
