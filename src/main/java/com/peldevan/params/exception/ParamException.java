/*
 * Runtime exception for the parameter code that can carry an optional error code, which getMessage
 * puts in front of the message text.
 */
package com.peldevan.params.exception;

/**
 * A runtime exception used throughout the parameter handling. Supports error-codes.
 */
public class ParamException extends RuntimeException {

	/**
	 * Initial capacity of the builder in getMessage; longer messages still fit.
	 */
	private static final int TO_STRING_LENGTH = 100;
    private String errorCode;

    /**
     * The cause's message becomes this exception's message, so the cause must not be null.
     */
    public ParamException(final Throwable cause) {
        super(cause.getMessage(), cause);
    }

    public ParamException(final String message) {
        super(message);

    }

    public ParamException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public ParamException(final String errorCode, final String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public ParamException(final String errorCode, final Throwable cause, final String message) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    @Override
    public String getMessage() {
        final StringBuilder message = new StringBuilder(TO_STRING_LENGTH);
        // Example: error code "E1" with message "bad" gives "[errorcode=E1] bad"; without a code
        // only "bad" is returned, and a null message is appended as "null".
        if (errorCode != null) {
            message.append("[errorcode=").append(errorCode).append("] ");
        }
        message.append(super.getMessage());
        return message.toString();
    }
}
