/*
 * Kinds of per-source change reported to container observers.
 */
package com.peldevan.model.value_source.events;

public enum ValueSourceEventType {
    VALUE_CHANGED, STATE_CHANGED, RESET, ERROR
}
