package com.peldevan.datamodel;

import com.peldevan.datamodel.events.EventHandler;
import com.peldevan.params.val.Val;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Represents a port within the model, which can serve as a connection point
 * to facilitate interaction between different elements in the system.
 * Extends the MObject interface for identification and property management.
 *
 * @param <T> the type of value the port handles
 */
public interface Port<T> extends MObject {
    /**
     * Fields in an interface are implicitly public static final. This lambda is one shared
     * constant for all ports, not a per-port hook.
     */
    Consumer<EventHandler> onSignal = handler-> {
        return;
    };
    /**
     * This is also a shared constant and always returns true.
     */
    BooleanSupplier onConnectCheck = ()-> {
        return true;
    };

    /**
     * Retrieves the name associated with this port.
     * @return the name of the port
     */
    String name();

    /**
     * Retrieves the type of this port.
     * @return the type of the port, represented as an instance of PortType enum
     */
    PortType type();

    /**
     * Retrieves the current value of the port.
     * @return the value held by the port, of type T, or null if no value is set.
     */
    T value();

    /**
     * Retrieves the current value of the port.
     * @return the value held by the port, encapsulated in a Val<T> instance, or null if no value is set.
     */
    Val<T> getValue();

    /**
     * Sets the value of the port and updates it internally.
     * @param value the new value to set for the port
     * @return the updated value of the port
     */
    T setValue(final T value);

    /**
     * Updates the value of the port with the provided Val object.
     * @param value the Val object containing the new value to set to the port
     * @return the updated value of the port
     */
    T setValue(Val<T> value);

    /**
     * Retrieves the parent element associated with this port.
     * @return the parent element of the port, represented as an instance of {@code Element}
     */
    Element parent();

    /**
     * Determines whether the port is of input type.
     * @return true if this port is an input port, false otherwise
     */
    default boolean isInput() {
        // A null type() throws here. OPTION and BI_DIRECTIONAL ports are neither input nor output.
        return type().equals(PortType.IN);
    }

    /**
     * Determines whether the port is of output type.
     * @return true if this port is an output port, false otherwise
     */
    default boolean isOutput() {
        return type().equals(PortType.OUT);
    }

    /**
     * Checks if the port is connected to at least one other port.
     * @return true if the port is connected, false otherwise
     */
    default boolean isConnected() {
        return getConnectionsCount() > 0;
    }

    /**
     * Retrieves a list of connections associated with this port.
     * @return a list of {@code Connection} objects linked to this port
     */
    default List<Connection> getConnections() {
        // This requires a parent element that belongs to a model, or it throws. The result is a
        // snapshot.
        return this.parent().getModel().getConnections(this);
    }

    /**
     * Gets the number of active connections associated with the port.
     * @return the count of connections for this port
     */
    default int getConnectionsCount() {
        // This builds the full filtered list just to count it, so the cost grows with the model's
        // total number of connections.
        return this.parent().getModel().getConnections(this).size();
    }

    enum PortType {
        IN,
        OUT,
        /**
         * EModel.createConnection treats OPTION, like every non-IN type, as a possible source and
         * never as a target.
         */
        OPTION,
        BI_DIRECTIONAL
    }
}
