/*
 * Stores a port's value in a Val wrapper and notifies the owning model only when the value really
 * changes. setValue(T) builds a new Val or converts through the existing one, then goes to
 * setValue(Val), which compares, stores and fires the data event.
 */
package com.peldevan.datamodel;

import com.peldevan.core.properties.ExProperties;
import com.peldevan.datamodel.util.FlowUtil;
import com.peldevan.params.val.Val;
import com.peldevan.params.val.ValBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class for all ports in the conceptual model.
 * A port represents an input or output connection point for data.
 * It contains a `Val<T>` instance that holds a specific value,
 * and it is attached to a parent element (e.g., a block or component).
 */
public abstract class PortBase<T> implements Port<T> {
    protected Logger log = LoggerFactory.getLogger(getClass());

    /**
     * Null means no value has been set or a null Val was given; value() then returns null.
     */
    private Val<T> value = null;
    private final String id;
    private final String name;
    private ExProperties properties = new ExProperties();
    private ElementBase parent = null;

    protected int connectionCount = 0;

    public PortBase(String name) {
        // A generated id that the parent element uses as this port's key.
        this.id  = FlowUtil.GenerateID();
        this.name = name;
    }

    @Override
    public String id() {
        return id;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public ElementBase parent() {
        return parent;
    }

    public void setParent(ElementBase element) {
        this.parent = element;
    }

    @Override
    public T value() {
        return value != null ? value.getValue() : null;
    }

    @Override
    public Val<T> getValue() {
        return value;
    }

    @Override
    public T setValue(final T v) {
        // The first raw value creates a Val; later ones are converted by the existing Val, so the
        // port keeps its value type.
        if (getValue() == null) {
            setValue(ValBuilder.createVal(v));
        } else {
            setValue(getValue().convert(v));
        }
        return value();
    }

    @Override
    public T setValue(Val<T> value) {
        Val<T> oldValue = getValue();
        // Clearing the value logs but fires no event.
        if (value == null) {
            this.value = null;
            log.debug("PORT VALUE: " + this.toString() + ".value = null, in ERROR STATE");
        } else if (oldValue != null && oldValue.equals(value)) {
            log.trace("PORT VALUE: Value not changed in " + this.toString() + ".value. " + value);
            return value();
        } else {
            this.value = value;
            // A port with no parent, or whose parent is in no model, changes silently.
            if (parent != null && parent.getModel() != null) {
                log.debug("PORT VALUE: " + this.toString() + ".value = " + value + ", old value = " + oldValue);
                parent.getModel().firePortEvent(this);
            }
        }
        return value();
    }

    @Override
    public ExProperties getProperties() {
        return properties;
    }

    @Override
    public String toString() {
        return parent == null ? (type() + ": " + name() + "[no parent." + id + "]") :
                (type() + ": " + name() + "[" + parent.desc() + "." + id + "]");
    }
}
