package com.peldevan.core.delegate;

/**
 * Creates pre-bound delegate objects.
 * 
 * @param <I> compatible delegate object interface
 */
public interface IDelegator<I> {

    /**
     * Configure a delegate object for a specified method of the given class.
     * 
     * @param clazz class declaring the delegated method
     * @param method delegate function name
     * @return delegate object implementing the interface
     * @throws IllegalArgumentException if the method cannot be delegated with the given arguments
     * @throws UnsupportedOperationException if unable to delegate provided method
     */
    I build(Class<?> clazz,String method) throws IllegalArgumentException, UnsupportedOperationException;

    /**
     * Configure a delegate object for a specified method of the given object.
     * 
     * @param delegateCaller invocation target of the delegated method
     * @param method delegate function name
     * @return delegate object implementing the interface
     * @throws IllegalArgumentException if the method cannot be delegated with the given arguments
     * @throws UnsupportedOperationException if unable to delegate provided method
     */
    I build(Object delegateCaller,String method) throws IllegalArgumentException, UnsupportedOperationException;

}
