/*
 * Holds a source name and an event type, both set only in the constructor. ValueSourceContainer
 * builds one for each notifySourceChanged call and passes it to its observers, and toString gives
 * a readable form for logging.
 */
package com.peldevan.model.value_source.events;

public final class ValueSourceEvent implements IValueSourceContainerEvent {

    private String name;
    private ValueSourceEventType eventType;

    public ValueSourceEvent(String name, ValueSourceEventType eventType) {
        this.name = name;
        this.eventType = eventType;
    }

    @Override
    public String getValueSourceName() {
        return name;
    }

    @Override
    public ValueSourceEventType getEventType() {
        return eventType;
    }

    @Override
    public String toString() {
        return "ValueSourceEvent{" + "name='" + name + '\'' + ", eventType=" + eventType + '}';
    }
}
