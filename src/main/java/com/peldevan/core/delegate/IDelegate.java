package com.peldevan.core.delegate;

/**
 * Represents a pre-bound delegate class or interface.
 * 
 */
public interface IDelegate {

    /**
     * Invokes the delegate.
     * @param args method arguments
     * @return delegated method result
     */
    Object invoke(Object... args);

}
