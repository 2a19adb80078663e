/*
 * Event signalling a data change and carrying the element that caused it.
 */
package com.peldevan.datamodel.events;

import com.peldevan.core.observer.data.Event;
import com.peldevan.datamodel.Element;

public final class ModelDataEvent extends Event {
    private Element cause;
    public ModelDataEvent(Element cause) {
        super();
        this.cause = cause;
    }

    public Element getCause() {
        return cause;
    }
}
