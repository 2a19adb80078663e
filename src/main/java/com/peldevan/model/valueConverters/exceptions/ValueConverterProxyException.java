package com.peldevan.model.valueConverters.exceptions;

/**
 * A delegated value converter could not be bound to its "to" and "from" methods.
 */
public class ValueConverterProxyException extends ValueConverterException {

	private static final long serialVersionUID = 1L;

	public ValueConverterProxyException(String message) {
		super(message);
	}

	public ValueConverterProxyException(String message, Throwable cause) {
		super(message, cause);
	}
}
