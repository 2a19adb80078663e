/*
 * Common base for value-source view models. It holds the wrapped source, a read-only display name
 * taken from the source's toString, and a dirty flag. It also declares the read, write and
 * event-handling hooks that each concrete model fills in.
 */
package com.peldevan.model.ui.value_source;

import com.peldevan.model.value_source.events.ValueSourceEventType;
import com.peldevan.model.value_source.impl.AValueSource;

import de.saxsys.mvvmfx.ViewModel;

import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyStringProperty;
import javafx.beans.property.ReadOnlyStringWrapper;

public abstract class AValueSourceViewModel<T extends AValueSource> implements ViewModel {
    protected T valueSource;
    private ReadOnlyStringWrapper name;
    private ReadOnlyBooleanWrapper dirty;


    public AValueSourceViewModel(T valueSource) {
        name = new ReadOnlyStringWrapper();
        dirty = new ReadOnlyBooleanWrapper();

        this.valueSource = valueSource;
        // The name is captured once at construction, so later changes to the source's toString are
        // not shown.
        name.set(this.valueSource.toString());
    }

    public abstract void vsEventHandler(ValueSourceEventType type);
    public void vsStatusHandler() {}

    public abstract void read();

    public abstract void write();

    public String getName() {
        return name.get();
    }

    public ReadOnlyStringProperty nameProperty() {
        return name.getReadOnlyProperty();
    }

    public boolean isDirty() {
        return dirty.get();
    }

    public ReadOnlyBooleanWrapper dirtyProperty() {
        return dirty;
    }
}
