/*
 * Holds the signature that DelegateProxy checks a method against: argument types select the
 * method, and the return type must accept the method's own.
 */
package com.peldevan.core.delegate.impl;

import com.peldevan.core.delegate.IDelegator;

/**
 * Holds the return and argument types a delegated method must have.
 */
public abstract class AbstractDelegator<I> implements IDelegator<I> {

    private final Class<?> returnType;
    private final Class<?>[] argTypes;

    public AbstractDelegator(Class<?> aReturnType, Class<?>... anArgTypes) {
        this.returnType = aReturnType;
        // The array is kept as passed and getArgTypes hands out that same array.
        this.argTypes = anArgTypes;
    }

    public Class<?> getReturnType() {
        return returnType;
    }

    public Class<?>[] getArgTypes() {
        return argTypes;
    }
}
