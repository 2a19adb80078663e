/*
 * Single-method listener receiving an event of type T.
 */
package com.peldevan.datamodel.events;

import java.util.EventListener;

@FunctionalInterface
public interface EventHandler<T> extends EventListener {
    void handle(T event);
}
