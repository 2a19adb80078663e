/*
 * Event describing a structural model change. The type says what happened, and the payload holds
 * whichever element, port or connection applies.
 */
package com.peldevan.datamodel.events;

import com.peldevan.core.observer.data.Event;
import com.peldevan.datamodel.Connection;
import com.peldevan.datamodel.Element;
import com.peldevan.datamodel.Port;

public final class ModelChangeEvent extends Event {
    /**
     * Element, port and connection actions each come in an -ING and an -ED form, and connections
     * also have PROP_CHANGE_CONNECTION.
     */
    public enum Type {
        ADDING_ELEMENT, ADDED_ELEMENT,
        REMOVING_ELEMENT, REMOVED_ELEMENT,
        ADDING_PORT, ADDED_PORT,
        REMOVING_PORT, REMOVED_PORT,
        ADDING_CONNECTION, ADDED_CONNECTION,
        PROP_CHANGE_CONNECTION,
        REMOVING_CONNECTION, REMOVED_CONNECTION
    }

    /**
     * Fields not taken by the chosen constructor stay null, so listeners should read only those
     * that fit the type. For example, an event built with a connection alone has a null element
     * and port.
     */
    private Type type;
    private Element element;
    private Port port;
    private Connection connection;

    public ModelChangeEvent(Type type, Connection connection) {
        super();
        this.type = type;
        this.connection = connection;
    }

    public ModelChangeEvent(Type type, Element element) {
        super();
        this.type = type;
        this.element = element;
    }

    public ModelChangeEvent(Type type, Element element, Connection connection) {
        super();
        this.type = type;
        this.element = element;
        this.connection = connection;
    }

    public ModelChangeEvent(Type type, Element element, Port port) {
        super();
        this.type = type;
        this.element = element;
        this.port = port;
    }

    public ModelChangeEvent(Type type, Element element, Port port, Connection connection) {
        super();
        this.type = type;
        this.element = element;
        this.port = port;
        this.connection = connection;
    }


    public Type getType() {
        return type;
    }

    public Element getElement() {
        return element;
    }

    public Port getPort() {
        return port;
    }

    public Connection getConnection() {
        return connection;
    }
}
