/*
 * Static helpers that run a Type's decode or convert and wrap any runtime failure in a decoding or
 * conversion exception that carries the input and the type.
 */
package com.peldevan.params.type.decode;

import com.peldevan.params.type.Type;
import com.peldevan.params.type.ValueHolder;

import java.util.Collection;

public final class TypeDecoder {

    private TypeDecoder() {
    }

    /**
     * Surrounding whitespace is trimmed before decoding and null is passed through; the thrown
     * exception keeps the untrimmed input.
     */
    public static ValueHolder decode(Type<?> type, String value) {
        try {
            return type.decode(value != null ? value.trim() : null);
        } catch (RuntimeException rte) {
            throw new TypeDecodingException(rte, value, type);
        }
    }

    public static ValueHolder convert(Type<?> type, Object value) {
        try {
            return type.convert(value);
        } catch (RuntimeException rte) {
            throw new TypeConversionException(rte, value, type);
        }
    }

    /**
     * The array comes from the type's newArray, and each element goes through the single-value
     * convert, so the first failing element ends the loop with its exception.
     */
    public static ValueHolder[] convert(Type<?> type, Object[] values) {
        ValueHolder[] result = type.newArray(values.length);
        for (int i = 0; i < result.length; i++) {
            result[i] = convert(type, values[i]);
        }
        return result;
    }

    public static ValueHolder[] convert(Type<?> type, Collection<?> values) {
        return convert(type, values.toArray());
    }

}
