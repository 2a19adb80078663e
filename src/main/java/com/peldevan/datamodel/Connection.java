package com.peldevan.datamodel;

/**
 * Represents a connection between two ports in a model.
 * A connection links one port to another and allows data transfer between linked ports.
 * Extends MObject for identification and property management.
 */
public interface Connection extends MObject {
    /**
     * Retrieves the starting port of the connection.
     *
     * @return the starting port of the connection
     */
    Port from();

    /**
     * Retrieves the ending port of the connection.
     *
     * @return the ending port of the connection
     */
    Port to();

    /**
     * Triggers a property change event for the connection.
     */
    void firePropChange();

    /**
     * Represents a connection that handles signal transfer between ports.
     * Provides methods to check if the connection is in danger and to handle disposal.
     * Extends {@code Connection} to inherit basic connection behavior.
     */
    interface ITransferConnection extends Connection {

        /**
         * Checks if the connection is in a dangerous state.
         *
         * @return true if the connection is in danger, false otherwise
         */
        boolean isInDanger();

        /**
         * Disposes the connection, freeing any resources associated with it.
         *
         * @return true if the disposal was successful, false otherwise
         */
        boolean dispose();
    }

    /**
     * Represents a temporary connection between two ports in the data model.
     * Temporary connections are primarily used for UI interactions and feedback
     * during the creation or reconfiguration of a connection between ports.
     */
    interface ITemporaryConnection {

        /**
         * Retrieves the current status of the temporary connection.
         * It can indicate whether the connection is allowed, forbidden, or
         * does not currently apply.
         * @return the status of the temporary connection as a {@code TemporaryConnectionState}
         */
        TemporaryConnectionState status();

        /**
         * Retrieves the starting port of the connection.
         * This port represents the source of the connection.
         * @return the starting port as a {@link Port} object,
         * or {@code null} if the port is not defined
         */
        Port from();

        /**
         * Retrieves the ending point of the connection.
         * This port represents the destination of the connection.
         * @return the ending port as a {@link Port} object or {@code null} if not defined
         */
        Port to();
    }

    /**
     * Represents the possible states of a temporary connection between two ports in the data model.
     * This enumeration is used to indicate the current status of a connection during its creation or modification.
     *
     * - NONE: Indicates that no temporary connection is currently in progress.
     * - ALLOWED: Indicates that the temporary connection is valid and allowed.
     * - FORBIDDEN: Indicates that the temporary connection is invalid or not allowed.
     */
    enum TemporaryConnectionState {
        /**
         * A temporary connection is not an MObject, so it has no id or properties. While in this
         * state, from() or to() may return null, so check both before use.
         */
        NONE,
        /**
         * This value only records the status. It is separate from EModel.createConnection and
         * checkConnection, which apply the model's own rules when a real connection is made.
         */
        ALLOWED,
        /**
         * Code that stores or compares ordinals depends on the order of these constants. Inserting
         * a new state before FORBIDDEN would shift its ordinal.
         */
        FORBIDDEN
    }
}
