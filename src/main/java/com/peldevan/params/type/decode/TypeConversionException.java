package com.peldevan.params.type.decode;

import com.peldevan.params.exception.ParamException;
import com.peldevan.params.type.Type;

/**
 * Thrown when a {@link Type} fails on a value; the failure is the cause.
 */
public class TypeConversionException extends ParamException {

    public TypeConversionException(final RuntimeException cause, final Object value, final Type<?> type) {
        super("Type " + type + " failed on value '" + value + "': " + cause.getMessage(), cause);
    }
}
