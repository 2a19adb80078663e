package com.peldevan.core.concurrent.exceptions;

/**
 * Thrown when a task runs on the wrong application thread.
 */
public class AppThreadException extends Exception {

	private static final long serialVersionUID = 1L;

	public enum Type {
		NOT_RUN_INTO_FXT, NOT_RUN_INTO_IT, NOT_RUN_INTO_TP
	}

	public AppThreadException(Type type) {
		super(type.name());
	}
}
