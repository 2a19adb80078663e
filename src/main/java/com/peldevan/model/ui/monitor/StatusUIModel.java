/*
 * Abstract base for status view models. It wraps one parameter, exposes a boolean status flag and
 * a typed value as read-only properties, and leaves the refresh and cleanup steps to subclasses.
 */
package com.peldevan.model.ui.monitor;

import com.peldevan.model.config.AParameter;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.ReadOnlyProperty;

public abstract class StatusUIModel<V, T  extends AParameter<V>> {

    /**
     * Starts false. Only subclasses write it, in refreshValue().
     */
    protected ReadOnlyBooleanWrapper status = new ReadOnlyBooleanWrapper(false);
    protected ReadOnlyObjectWrapper<V> value;
    private String name;
    protected T model;

    public StatusUIModel(T model) {
        this.model = model;
        // A null model yields a null value and the name "Not defined". Otherwise the name is
        // "UI.name" when set, falling back to the parameter name.
        value = new ReadOnlyObjectWrapper<>(model != null ? model.value() : null);
        if (model != null) {
            this.name = model.getParamProperties().getProperty("UI.name") != null
                ? model.getParamProperties().getProperty("UI.name")
                : model.getName();
        } else {
            this.name = "Not defined";
        }
    }

    public T getModel() {
        return model;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the status flag, not the typed value.
     */
    public boolean isValue() {
        return status.get();
    }

    public ReadOnlyBooleanProperty statusProperty() {
        return status.getReadOnlyProperty();
    }

    public ReadOnlyProperty<V> valueProperty() {
        return value.getReadOnlyProperty();
    }

    public abstract void refreshValue();

    public abstract void dispose();
}
