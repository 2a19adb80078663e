/*
 * Wraps a parameter for JavaFX binding by copying its name and string value into read-only
 * properties and attaching a listener to the parameter. Each parameter event is passed to
 * AppThread.runIntoFXT, where the value string is refreshed from the event's parameter and then
 * the subclass hook processParamEvent handles the rest. dispose detaches the listener and clears
 * the parameter field.
 */
package com.peldevan.fx.params;

import com.peldevan.appfx.concurrent.AppThread;
import com.peldevan.core.observer.IObserver;
import com.peldevan.params.parameter.Param;
import com.peldevan.params.parameter.ParamEvent;

import java.util.concurrent.atomic.AtomicBoolean;

import javafx.beans.property.ReadOnlyStringProperty;
import javafx.beans.property.ReadOnlyStringWrapper;

/**
 * This class implements the UI logic for parameter
 */
public abstract class AParamUIModel<T extends Param> {

    protected T param;
    private ReadOnlyStringWrapper name;
    protected ReadOnlyStringWrapper valueString;

    protected AtomicBoolean inProgress = new AtomicBoolean(false);

    private IObserver<ParamEvent> paramListener;

    public AParamUIModel(T param){
        this.param = param;

        this.name = new ReadOnlyStringWrapper(param.name());
        this.valueString = new ReadOnlyStringWrapper(param.getValue().getStringValue());

        paramListener = e->{
            //updateUI
            AppThread.getThread().runIntoFXT(()->{
                // An event queued before dispose can still run after it, and this check drops it
                // instead of touching the cleared parameter.
                if (this.param == null) {
                    return;
                }
                valueString.set(e.param().getValue().getStringValue());
                processParamEvent(e);
            });
        };

        param.attach(paramListener);
    }

    public T getParam() {
        return param;
    }

    public String getName() {
        return name.get();
    }

    public ReadOnlyStringProperty nameProperty() {
        return name.getReadOnlyProperty();
    }

    public String getValueString() {
        return valueString.get();
    }

    public ReadOnlyStringProperty valueStringProperty() {
        return valueString.getReadOnlyProperty();
    }

    protected abstract void processParamEvent(ParamEvent e);

    public void dispose() {
        //detach listener
        param.detach(paramListener);
        // From here on, getParam returns null and queued listener runs return early.
        param = null;
    }
}
