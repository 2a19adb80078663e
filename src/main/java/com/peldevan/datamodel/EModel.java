/*
 * Keeps a model's elements, keyed by id, and its wire connections, and puts every structural
 * change through the same pattern: a "-ing" event goes out on the change bus, and if an observer
 * consumes it the change is vetoed; otherwise the change is applied and a "-ed" event follows.
 * createConnection validates a port pair and orients it from a non-input port to an input port,
 * and addConnection then stores the wire and tells both parent elements. Removing an element first
 * removes every wire touching its ports. Port value changes reach the data bus through
 * firePortEvent, which PortBase.setValue calls.
 */
package com.peldevan.datamodel;

import com.peldevan.core.observer.EventBus;
import com.peldevan.core.observer.IObserver;
import com.peldevan.datamodel.elements.DefaultElementFactory;
import com.peldevan.datamodel.elements.ElementFactory;
import com.peldevan.datamodel.engines.EnginePlugin;
import com.peldevan.datamodel.engines.FlowEngine;
import com.peldevan.datamodel.events.ModelChangeEvent;
import com.peldevan.datamodel.events.ModelDataEvent;
import com.peldevan.datamodel.events.ModelEventBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;
import java.util.stream.Stream;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * The EModel class represents an extensible model that supports functionality
 * for managing elements, connections, events, engines, and various related operations.
 * It provides a platform for element creation, connection handling, event management,
 * and engine initialization.
 * Key functionality includes:
 * - Managing a collection of engines and their plugins.
 * - Handling elements and their connections within the model.
 * - Supporting event bus mechanisms to emit and process model data changes and structural modifications.
 * - Offering an extensible element factory for custom element creation.
 * - Includes utility methods for adding, removing, or checking elements and connections.
 * - Dumping the model as YAML to standard output.
 * This class is designed to be extended or integrated into larger systems where
 * event-driven data modeling is required, ensuring high flexibility and modularity.
 */
public class EModel {
    /**
     * A HashMap keyed by Element.id(), so getElements and getObjects list elements in hash order,
     * not in the order they were added.
     */
    private Map<String, Element> elements = new HashMap<>();
    /**
     * Kept in insertion order; a repeated from/to pair is kept out by createConnection, not by
     * this list.
     */
    private List<WireConnection> connections = new ArrayList<>();

    /**
     * Carries value-change notifications; each event holds the parent element of the port whose
     * value changed.
     */
    private EventBus<ModelDataEvent> modelDataEvent = new EventBus<>();
    /**
     * Structural events; consuming an "-ing" event cancels the add or remove that emitted it.
     */
    private EventBus<ModelChangeEvent> modelChangeEvent = new EventBus<>();
    private Map<String, EnginePlugin> engines;
    private ElementFactory elementFactory = new DefaultElementFactory();

    public EModel() {
        // Must be created before registerPlugin runs, because registerPlugin reads it and
        // plugin.register(this) runs during construction.
        engines = new ConcurrentHashMap<>();
        registerPlugin(new FlowEngine());
    }

    public void registerPlugin(EnginePlugin plugin) {
        // The first plugin of a given type wins; a later plugin with the same type() is neither
        // stored nor registered.
        if (!engines.containsKey(plugin.type())) {
            engines.put(plugin.type(), plugin);
            plugin.register(this);
        }
    }

    public EnginePlugin getPlugin(String name) {
        return engines.get(name);
    }

    public ElementFactory getElementFactory() {
        return elementFactory;
    }

    public void setElementFactory(ElementFactory factory) {
        // A null factory is ignored and the current factory stays in place.
        if (Objects.nonNull(factory)) {
            elementFactory = factory;
        }
    }

    public List<MObject> getObjects() {
        // A snapshot holding all elements followed by all connections; Stream.toList gives an
        // unmodifiable list.
        return Stream.concat(elements.values().stream(), connections.stream()).toList();
    }

    public List<Element> getElements() {
        return Collections.unmodifiableList(elements.entrySet().stream()
                .map(Map.Entry::getValue)
                .toList());
    }

    public List<Connection> getConnections() {
        // A read-only view backed by the live list, so later adds and removes show through it.
        return Collections.unmodifiableList(connections);
    }

    public List<Connection> getConnections(Port port) {
        // Matches by identity against either end, so a port gets both incoming and outgoing wires.
        return Collections.unmodifiableList(connections.stream()
                .filter(item -> item.from() == port || item.to() == port)
                .toList());
    }

    public void registerElementType(String type, Supplier<? extends Element> creator) {
        elementFactory.registerElement(type, creator);
    }

    /**
     * Add new element in model
     */
    public Element addElement(String type, Object... args) {
        Element element = elementFactory.createInstance(type, args);
        // The factory may return null, for example for an unregistered type, and then nothing is
        // added and null is returned.
        if (element != null) {
            return addElement(element);
        }
        return null;
    }

    public Element addElement(Element element) {
        if (modelChangeEvent.emit(ModelEventBuilder.createElementAdding(element)).isConsumed()) {
            return null;
        }
        ((ElementBase) element).registerModel(this);
        // If another element already has this id, null is returned and no added event is emitted.
        if (!elements.containsKey(element.id())) {
            elements.put(element.id(), element);
            modelChangeEvent.emit(ModelEventBuilder.createElementAdded(element));
            return element;
        }
        return null;
    }

    public void removeElement(Element element) {
        if (!elements.containsValue(element)) {
            return;
        }
        if (modelChangeEvent.emit(ModelEventBuilder.createElementRemoving(element)).isConsumed()) {
            return;
        }
        // The matching wires are copied into an array first, because removeConnection changes the
        // list and streaming over it while removing would throw ConcurrentModificationException.
        var toRemove = connections.stream()
                .filter(item -> item.from().parent() == element || item.to().parent() == element)
                .toArray(Connection[]::new);
        for (var c : toRemove) {
            removeConnection(c);
        }
        elements.remove(element.id());
        modelChangeEvent.emit(ModelEventBuilder.createElementRemoved(element));
        // Disposal comes last, so observers of the removed event still see a live element.
        element.dispose();
    }

    protected void removePortProcess(Element element, Port port) {
        // The port's wires are copied before removal for the same reason as in removeElement.
        var toRemove = getConnections(port).stream().toArray(Connection[]::new);
        for  (var connection : toRemove) {
            removeConnection(connection);
        }
    }

    public Connection addConnection(Port from, Port to) {
        return addConnection(createConnection(from, to));
    }

    public Connection addConnection(WireConnection newconnection) {
        if (newconnection == null) return null;
        // The ends are read before the veto so the parent callbacks below use the wire's own
        // ports.
        final Port from = newconnection.from();
        final Port to = newconnection.to();
        if (modelChangeEvent.emit(ModelEventBuilder.createConnectionAdding(newconnection)).isConsumed()) {
            return null;
        }
        newconnection.registerModel(this);
        connections.add(newconnection);
        // Both parents are told after the wire is in the list, so a callback that queries the
        // port's connections already sees it.
        from.parent().onPortConnection(from, true);
        to.parent().onPortConnection(to, true);
        modelChangeEvent.emit(ModelEventBuilder.createConnectionAdded(newconnection));
        return newconnection;
    }

    public void removeConnection(Connection connection) {
        if (!connections.contains(connection)) {
            return;
        }
        if (modelChangeEvent.emit(ModelEventBuilder.createConnectionRemoving(connection)).isConsumed()) {
            return;
        }
        // The wire leaves the list before the removed event and the parent callbacks, so they see
        // the port without it.
        connections.remove(connection);
        ((WireConnection) connection).dispose();
        modelChangeEvent.emit(ModelEventBuilder.createConnectionRemoved(connection));
        connection.from().parent().onPortConnection(connection.from(), false);
        connection.to().parent().onPortConnection(connection.to(), false);
    }

    /**
     * A dry run: it applies every rule in createConnection but adds nothing to the model.
     */
    public boolean checkConnection(Port p1, Port p2) {
        WireConnection conn = createConnection(p1, p2);
        return conn != null;
    }

    public WireConnection createConnection(Port from, Port to) {
        if (from == null || to == null) {
            return null;
        }
        // A wire between two ports of the same element is refused, and both parents must already
        // belong to this model.
        if (from.parent() == to.parent()) {
            return null;
        }
        if (!elements.containsValue(from.parent()) || !elements.containsValue(to.parent())) {
            return null;
        }

        Port p1 = from, p2 = to;
        // The pair is oriented so the non-input end comes first: (IN a, OUT b) swaps to p1=b,
        // p2=a. After that p1 must be non-input and p2 must be input, so two inputs or two outputs
        // are refused, and OPTION or BI_DIRECTIONAL ports can only be the source.
        if (p1.isInput() && !p2.isInput()) {
            Port tp = p1;
            p1 = p2;
            p2 = tp;
        }
        if (p1.isInput() || !p2.isInput()) {
            return null;
        }

        // The input's value must accept the output's value type.
        if (!p2.getValue().isConvertible(p1.getValue().getValType())) {
            return null;
        }

        Port finalP1 = p1;
        Port finalP2 = p2;
        // Only an identical directed pair counts as a duplicate.
        if (connections.stream().anyMatch(item -> item.from() == finalP1 && item.to() == finalP2)) {
            return null;
        }
        // If a plugin is registered under "Flow Engine", its own check can still refuse the pair.
        if (getPlugin("Flow Engine") != null && !((FlowEngine) getPlugin("Flow Engine")).checkConnection(p1, p2)) {
            return null;
        }

        // The new wire is not yet in the model; addConnection stores it.
        return new WireConnection(p1, p2);
    }

    public void load() {
    }

    /**
     * Dumps the model as YAML to standard output
     */
    public void save() {
        // Prints three separate YAML documents: the model object, then the element map, then the
        // connection list.
        DumperOptions options = new DumperOptions();
        options.setIndent(2);
        options.setPrettyFlow(true);
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        Yaml yaml = new Yaml(options);
        System.out.println(yaml.dump(this));
        System.out.println(yaml.dump(elements));
        System.out.println(yaml.dump(connections));
    }

    public String generateId(String title) {
        return null;
    }

    public Port findElementPort(String id) {
        // A linear scan over every port of every element that compares port ids, not names, and
        // returns the first match.
        for (var e : elements.values()) {
            for (var pn : e.ports().keySet()) {
                Port port = e.ports().get(pn);
                if (port != null && Objects.equals(port.id(), id)) {
                    return port;
                }
            }
        }
        return null;
    }

    protected boolean emitPortChange(Element element, Port port, ModelChangeEvent.Type type) {
        boolean consumed = false;
        // Returns true only when a handler consumed the event. addPort and removePort treat that
        // as a veto for the "-ING" types; any type other than the four port types emits nothing
        // and returns false.
        consumed = switch (type) {
            case ADDING_PORT ->
                modelChangeEvent.emit(ModelEventBuilder.createPortAdding(element, port)).isConsumed();
            case ADDED_PORT ->
                modelChangeEvent.emit(ModelEventBuilder.createPortAdded(element, port)).isConsumed();
            case REMOVING_PORT ->
                modelChangeEvent.emit(ModelEventBuilder.createPortRemoving(element, port)).isConsumed();
            case REMOVED_PORT ->
                modelChangeEvent.emit(ModelEventBuilder.createPortRemoved(element, port)).isConsumed();
            default -> false;
        };
        return consumed;
    }

    protected void firePortEvent(PortBase port) {
        // The event carries the port's parent element, not the port.
        modelDataEvent.emit(new ModelDataEvent(port.parent()));
    }

    protected void firePropChange(ModelChangeEvent event) {
        // The route WireConnection.firePropChange uses to reach the change bus.
        modelChangeEvent.emit(event);
    }

    public void attachDataEvent(IObserver<ModelDataEvent> observer) {
        modelDataEvent.attach(observer);
    }

    public void detachDataEvent(IObserver<ModelDataEvent> observer) {
        modelDataEvent.detach(observer);
    }

    public void attachChangeEvent(IObserver<ModelChangeEvent> observer) {
        modelChangeEvent.attach(observer);
    }

    public void detachChangeEvent(IObserver<ModelChangeEvent> observer) {
        modelChangeEvent.detach(observer);
    }
}
