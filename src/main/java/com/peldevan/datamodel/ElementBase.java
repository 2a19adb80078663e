/*
 * Holds an element's ports in insertion order and, once the element belongs to a model, puts
 * addPort and removePort through that model's veto events. Removing a port also drops its wires.
 * Parameter changes are forwarded and then trigger onSignal.
 */
package com.peldevan.datamodel;

import com.peldevan.core.observer.IObserver;
import com.peldevan.core.properties.ExProperties;
import com.peldevan.datamodel.events.ModelChangeEvent;
import com.peldevan.datamodel.util.FlowUtil;
import com.peldevan.params.parameter.BasicParamContainer;
import com.peldevan.params.parameter.ParamEvent;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.LoggerFactory;

/**
 * Base class for elements in the model.
 * An element is a core component in the model and contains a set of ports,
 * configurable properties, and metadata such as an ID and title.
 * Extends {@link BasicParamContainer} to provide parameter management functionality.
 */
public abstract class ElementBase extends BasicParamContainer implements Element {
    /**
     * Keyed by port id, not port name, so two ports with the same name can coexist; the
     * LinkedHashMap keeps getPorts, inputs and outputs in the order ports were added.
     */
    Map<String, Port> interfaces = new LinkedHashMap<>();
    private ExProperties properties = new ExProperties();
    /**
     * Every instance gets a fresh generated id, which EModel uses as its map key.
     */
    protected String id = FlowUtil.GenerateID();
    private String title;
    private EModel model;

    public ElementBase() {
        super();
        // On any parameter event the listener forwards it when mbus is set and then calls onSignal
        // with a null handler, so overriding onSignal methods must accept null.
        paramListener = new IObserver<ParamEvent>() {
            @Override
            public void update(ParamEvent param) {
                if (mbus != null) {
                    mbus.notifyObservers(param);
                }
                onSignal(null);
            }
        };
    }

    public boolean addPort(Port port) {
        // Without a model the add goes ahead with no events; with one, a consumed ADDING_PORT
        // event cancels it before the duplicate check.
        if (model != null && model.emitPortChange(this, port, ModelChangeEvent.Type.ADDING_PORT)) {
            return false;
        }
        // Duplicates are found by id, even though the log line reports the name.
        if (interfaces.containsKey(port.id())) {
            LoggerFactory.getLogger(getClass())
                    .debug("Element already contain port with name: " + port.name());
            return false;
        }
        interfaces.put(port.id(), port);
        ((PortBase) port).setParent(this);
        if (model != null) model.emitPortChange(this, port, ModelChangeEvent.Type.ADDED_PORT);
        return true;
    }

    public boolean removePort(Port port) {
        // An unknown port returns false and emits no events.
        if (!interfaces.containsKey(port.id())) {
            return false;
        }
        if (model != null && model.emitPortChange(this, port, ModelChangeEvent.Type.REMOVING_PORT)) {
            return false;
        }
        interfaces.remove(port.id());
        ((PortBase) port).setParent(null);
        if (model != null) {
            // The model deletes every wire touching the port before the REMOVED_PORT event is
            // emitted.
            model.removePortProcess(this, port);
            model.emitPortChange(this, port, ModelChangeEvent.Type.REMOVED_PORT);
        }
        return true;
    }

    @Override
    public String id() {
        return id;
    }

    @Override
    public String title() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public EModel getModel() {
        return model;
    }

    protected void registerModel(EModel model) {
        // Set by EModel.addElement before that method checks for a duplicate id.
        this.model = model;
    }

    @Override
    public ExProperties getProperties() {
        return properties;
    }

    @Override
    public Map<String, Port> ports() {
        // Callers get a read-only view and must use addPort and removePort to change it.
        return Collections.unmodifiableMap(interfaces);
    }

    @Override
    public String toString() {
        return "E: " + name() + " [" + id + "]";
    }

    public static final String UI_WIDTH_PROP = "UI_WIDTH";
    public static final String UI_HEIGHT_PROP = "UI_HEIGHT";

    public void setStartSize(double width, double height) {
        // The size is stored as two double properties under the UI_WIDTH and UI_HEIGHT keys.
        getProperties().setDouble(UI_WIDTH_PROP, width);
        getProperties().setDouble(UI_HEIGHT_PROP, height);
    }

    @Override
    public void dispose() {
        super.dispose();
    }
}
