package com.peldevan.model.valueConverters.exceptions;

/**
 * A value could not be converted to or from the converter's binaries.
 */
public class ValueConverterException extends Exception {

	private static final long serialVersionUID = 1L;

	public ValueConverterException(String message) {
		super(message);
	}

	public ValueConverterException(String message, Throwable cause) {
		super(message, cause);
	}
}
