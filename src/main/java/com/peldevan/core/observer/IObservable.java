package com.peldevan.core.observer;

/**
 * An Subject which will notify {@link IObserver} when there is something of interest occurring.
 */
public interface IObservable<E> {

    /**
     * Attaches an {@link IObserver} that will have its {@link IObserver#update(Object)}
     * invoked whenever an event is emitted.
     *
     * @param anObserver The IObserver to attach.
     * @throws IllegalArgumentException if anObserver is null.
     */
    void attach(IObserver<E> anObserver);

    /**
     * Detach the given {@link IObserver}.
     *
     * @param anObserver The IObserver to detach.
     * @throws IllegalArgumentException if anObserver is null.
     */
    void detach(IObserver<E> anObserver);

}
