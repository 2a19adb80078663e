/*
 * Creates model change events either through a fluent builder or through static factories that
 * pair each change type with its payload. The builder holds a type, an element and a connection.
 * It is obtained with create, filled by the with methods and finished with build. The factories
 * cover the element, port and connection cases.
 */
package com.peldevan.datamodel.events;

import com.peldevan.datamodel.Connection;
import com.peldevan.datamodel.Element;
import com.peldevan.datamodel.Port;

public final class ModelEventBuilder {
    /**
     * Builder state has no port field, so build always yields an event with a null port.
     */
    private ModelChangeEvent.Type type;
    private Element element;
    private Connection connection;

    private ModelEventBuilder() { }

    public static ModelEventBuilder create() {
        return new ModelEventBuilder();
    }

    public ModelEventBuilder withType(ModelChangeEvent.Type type) {
        this.type = type;
        return this;
    }

    public ModelEventBuilder withElement(Element element) {
        this.element = element;
        return this;
    }

    public ModelEventBuilder withConnection(Connection connection) {
        this.connection = connection;
        return this;
    }

    /**
     * Copies the current type, element and connection into a fresh builder, so a variant can be
     * changed without altering this one. For example,
     * create().withType(ADDING_CONNECTION).withConnection(c) can be followed by
     * but().withType(ADDED_CONNECTION).
     */
    public ModelEventBuilder but() {
        return create().withType(type).withElement(element).withConnection(connection);
    }

    /**
     * Fields never set stay null in the event. A builder can be built repeatedly, and each call
     * returns a new event.
     */
    public ModelChangeEvent build() {
        return new ModelChangeEvent(type, element, connection);
    }

    /**
     * Element events hold only the element.
     */
    public static ModelChangeEvent createElementAdding(Element element) {
        return new ModelChangeEvent(ModelChangeEvent.Type.ADDING_ELEMENT, element);
    }

    public static ModelChangeEvent createElementAdded(Element element) {
        return new ModelChangeEvent(ModelChangeEvent.Type.ADDED_ELEMENT, element);
    }

    public static ModelChangeEvent createElementRemoving(Element element) {
        return new ModelChangeEvent(ModelChangeEvent.Type.REMOVING_ELEMENT, element);
    }

    public static ModelChangeEvent createElementRemoved(Element element) {
        return new ModelChangeEvent(ModelChangeEvent.Type.REMOVED_ELEMENT, element);
    }

    /**
     * Port events hold the owning element and the port, with a null connection.
     */
    public static ModelChangeEvent createPortAdding(Element parent, Port port) {
        return new ModelChangeEvent(ModelChangeEvent.Type.ADDING_PORT, parent, port);
    }

    public static ModelChangeEvent createPortAdded(Element parent, Port port) {
        return new ModelChangeEvent(ModelChangeEvent.Type.ADDED_PORT, parent, port);
    }

    public static ModelChangeEvent createPortRemoving(Element parent, Port port) {
        return new ModelChangeEvent(ModelChangeEvent.Type.REMOVING_PORT, parent, port);
    }

    public static ModelChangeEvent createPortRemoved(Element parent, Port port) {
        return new ModelChangeEvent(ModelChangeEvent.Type.REMOVED_PORT, parent, port);
    }

    /**
     * Connection events hold only the connection, with a null element and port.
     */
    public static ModelChangeEvent createConnectionAdding(Connection connection) {
        return new ModelChangeEvent(ModelChangeEvent.Type.ADDING_CONNECTION, connection);
    }

    public static ModelChangeEvent createConnectionAdded(Connection connection) {
        return new ModelChangeEvent(ModelChangeEvent.Type.ADDED_CONNECTION, connection);
    }

    public static ModelChangeEvent createConnectionPropChange(Connection connection) {
        return new ModelChangeEvent(ModelChangeEvent.Type.PROP_CHANGE_CONNECTION, connection);
    }

    public static ModelChangeEvent createConnectionRemoving(Connection connection) {
        return new ModelChangeEvent(ModelChangeEvent.Type.REMOVING_CONNECTION, connection);
    }

    public static ModelChangeEvent createConnectionRemoved(Connection connection) {
        return new ModelChangeEvent(ModelChangeEvent.Type.REMOVED_CONNECTION, connection);
    }
}
