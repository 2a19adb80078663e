/*
 * Static null and blank checks; a null fails with NullPointerException and a whitespace-only
 * string with IllegalArgumentException.
 */
package com.peldevan.core.config.preferences.impl;

import java.util.Objects;

public class PreferencesValidator {

    public static <T> void requireNonNull(T value) {
        Objects.requireNonNull(value, "The attribute [value] can't be NULL");
    }

    public static void requireNonNullAndNotEmpty(String value) {
        requireNonNull(value);
        if (value.trim().isEmpty()) {
            throw new IllegalArgumentException("The attribute [value] can't be EMPTY");
        }
    }
}
