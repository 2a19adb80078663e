package com.peldevan.core.observer;

/**
 * Extends {@link IObservable} to provide functionality for the clients to notify
 * attached observers.
 */
public interface ISubject<E> extends IObservable<E> {

    /**
     * Returns the current number of attached observers in the Subject.
     * @return Returns the current number of Observers.
     */
    int size();

    /**
     * clears all attached observers.
     */
    void clear();

    /**
     * Notifies all registered observers with data that an event occurred on this subject.
     * @param aEventData The Object of the event.
     */
    void notifyObservers(E aEventData);

}
