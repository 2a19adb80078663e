package com.peldevan.params.type.decode;

import com.peldevan.params.exception.ParamException;
import com.peldevan.params.type.Type;

/**
 * Thrown when a {@link Type} fails on a value; the failure is the cause.
 */
public class TypeDecodingException extends ParamException {

    public TypeDecodingException(final RuntimeException cause, final String value, final Type<?> type) {
        super("Type " + type + " failed on value '" + value + "': " + cause.getMessage(), cause);
    }
}
