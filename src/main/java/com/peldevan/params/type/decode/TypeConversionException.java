package com.peldevan.params.type.decode;

import com.peldevan.params.exception.ParamException;
import com.peldevan.params.type.Type;

/**
 * Thrown when a {@link Type} fails on a value; the failure is the cause.
 */
public class TypeConversionException extends ParamException {

    private final Object value;
    private final Type<?> type;

    public TypeConversionException(final RuntimeException cause, final Object value, final Type<?> type) {
        super("Type " + type + " failed on value '" + value + "': " + cause.getMessage(), cause);
        this.value = value;
        this.type = type;
    }

    public Object getValue() {
        return value;
    }

    public Type<?> getType() {
        return type;
    }
}
