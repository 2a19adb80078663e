package com.peldevan.core.observer;

import com.peldevan.core.observer.data.NullEventData;

/**
 * Extends {@link ISubject} to provide functionality for the clients to notify
 * attached observers but omitting any additional data.
 */
public interface IParameterlessSubject extends ISubject<NullEventData> {

    /**
     * Notifies all registered observers that an event has occurred.
     */
    void notifyObservers();
}
