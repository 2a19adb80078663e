/*
 * Exposes a named value both as its typed form and as text.
 */
package com.peldevan.model.param;

public interface IParameter<T> {
    String getName();

    T value();

    String getStringValue();
}
