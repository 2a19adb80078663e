package com.peldevan.datamodel;

import com.peldevan.datamodel.events.EventHandler;
import com.peldevan.params.parameter.ParamContainer;

import java.util.List;
import java.util.Map;

/**
 * Represents a base interface for elements in the model.
 * Provides functionality for managing element ports, signals,
 * title, and description. Extends MObject for basic identification
 * and property management and ParamContainer for parameter handling.
 */
public interface Element extends MObject, ParamContainer {
    /**
     * Retrieves the name of the element.
     * @return the name of the element as a string
     */
    String name();

    /**
     * Retrieves the title of the element.
     * @return the title of the element as a string
     */
    String title();

    /**
     * Sets the title of the element.
     * @param title the title to set for the element
     */
    void setTitle(String title);

    /**
     * Provides access to the EModel instance associated with the element.
     * @return the EModel instance associated with this element, or null if not associated.
     */
    EModel getModel();

    /**
     * Retrieves a map of all ports associated with the element.
     *
     * @return a map of the element's ports
     */
    Map<String, Port> ports();

    /**
     * Generates a description of the element based on its title and name.
     * @return a string in the format "title(name)" representing the element's description.
     */
    default String desc() {
        // A null title gives "null(name)".
        return title() + "(" + name() + ")";
    }

    /**
     * Retrieves a list of all ports associated with the element.
     *
     * @return a list of Port objects associated with the element
     */
    default List<Port> getPorts() {
        // This returns a snapshot in the map's iteration order. ElementBase keeps ports in
        // insertion order.
        return ports().entrySet().stream().map(Map.Entry::getValue).toList();
    }

    /**
     * Retrieves a list of ports of a specified type from the element's ports.
     *
     * @param type The PortType to filter the ports by.
     * @return A list of ports that match the specified PortType.
     */
    default List<Port> getPorts(Port.PortType type) {
        return ports().entrySet().stream()
                .map(Map.Entry::getValue)
                .filter(item -> item.type() == type)
                .toList();
    }

    /**
     * Retrieves a list of input ports associated with the element.
     *
     * @return a list of input ports.
     */
    default List<Port> inputs() {
        // OPTION and BI_DIRECTIONAL ports appear in neither inputs() nor outputs().
        return ports().entrySet().stream()
                .map(Map.Entry::getValue)
                .filter(item -> item.type() == Port.PortType.IN)
                .toList();
    }

    /**
     * Retrieves a list of output ports associated with the element.
     *
     * @return a list of output ports associated with the element
     */
    default List<Port> outputs() {
        return ports().entrySet().stream()
                .map(Map.Entry::getValue)
                .filter(item -> item.type() == Port.PortType.OUT)
                .toList();
    }

    /**
     * Retrieves a port by its name.
     *
     * @param name the name of the port to retrieve
     * @return the port with the specified name, or null if no such port exists
     */
    default <T> Port<T> getPort(String name) {
        // The ports map is keyed by id, so several ports can share a name. The first match in map
        // order wins, and a port with a null name throws here.
        for (Port p : getPorts()) {
            if (p.name().equals(name)) {
                return p;
            }
        }
        return null;
    }

    /**
     * ElementBase calls this with a null handler whenever a parameter changes, so implementations
     * must accept null.
     */
    void onSignal(EventHandler handler);

    /**
     * EModel calls this with true after a connection is added and with false after one is removed.
     * The default ignores both.
     */
    default void onPortConnection(Port port, boolean self) {
        return;
    }

    @Override
    void dispose();
}
