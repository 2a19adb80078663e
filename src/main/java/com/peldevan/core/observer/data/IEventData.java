package com.peldevan.core.observer.data;

/**
 * Marker interface. Identify event data to be sent in an Event.
 * Implementers must be immutables.
 * 
 */
public interface IEventData {

}
