/*
 * Event a container sends to observers, naming the source and what happened to it.
 */
package com.peldevan.model.value_source.events;

public interface IValueSourceContainerEvent {

    String getValueSourceName();

    ValueSourceEventType getEventType();
}
