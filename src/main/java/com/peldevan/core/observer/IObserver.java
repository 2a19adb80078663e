package com.peldevan.core.observer;

/**
 * An observer or listener interface of a {@link IObservable} when that object changes state.
 */
@FunctionalInterface
public interface IObserver<E> {

    /**
     * Invoked whenever an {@link IObservable} changes state.
     * @param eventData The Object of the event.
     */
    void update(E eventData);

}
