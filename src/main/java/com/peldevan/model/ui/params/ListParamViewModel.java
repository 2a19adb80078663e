/*
 * Adapts a ValueListParam for a selection control by exposing the selectable value descriptions,
 * the selected one as a writable property, and readback text for the parameter's actual value.
 * User selections go out through a change listener that passes a request to AppThread's runIntoTP.
 * VALUE_CHANGED events come back in through runIntoFXT and rewrite the selection and readback. The
 * shared inProgress flag marks those event-driven writes, so the listener does not send them back
 * as new requests.
 */
package com.peldevan.model.ui.params;

import com.peldevan.appfx.concurrent.AppThread;
import com.peldevan.model.config.events.ParamEvent;
import com.peldevan.model.config.events.ParamEventRecord;
import com.peldevan.model.config.params.ValueListParam;

import java.util.concurrent.atomic.AtomicBoolean;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyListProperty;
import javafx.beans.property.ReadOnlyListWrapper;
import javafx.beans.property.ReadOnlyStringProperty;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class ListParamViewModel extends AParamViewModel<ValueListParam> {
    private SimpleObjectProperty<ValueListParam.ValueDescription> value;
    private ReadOnlyListProperty<ValueListParam.ValueDescription> values;
    private ReadOnlyStringWrapper actualValueString;
    /**
     * Set only while paramEventHandler copies the parameter's state into value. While it is set,
     * the change listener skips those updates instead of re-requesting the value it just received.
     */
    private AtomicBoolean inProgress = new AtomicBoolean(false);

    public ListParamViewModel(ValueListParam param) {
        super(param);
        // The list is filled once from the parameter's descriptions, and the code here never
        // refreshes it afterwards.
        values = new ReadOnlyListWrapper<>(FXCollections.observableArrayList(param.getValueDescriptionList()));

        // With no current value, the readback starts without text and stays that way until the
        // first VALUE_CHANGED event sets it.
        if (param.getCurrent() != null) {
            actualValueString = new ReadOnlyStringWrapper(param.getCurrent().getReadbackDescription());
        } else {
            actualValueString = new ReadOnlyStringWrapper();
        }
        value = new SimpleObjectProperty<>(param.getCurrent());

        value.addListener(new ChangeListener<ValueListParam.ValueDescription>() {
            @Override
            public void changed(ObservableValue<? extends ValueListParam.ValueDescription> observable, ValueListParam.ValueDescription oldValue, ValueListParam.ValueDescription newValue) {
                // A null selection, such as a cleared control, sends no request. Only non-null
                // changes made outside the event handler reach the parameter.
                if (!inProgress.get() && newValue != null) {
                    AppThread.getThread().runIntoTP(() -> param.requestValue(newValue.getValue()));
                }
            }
        });

    }

    @Override
    public void paramEventHandler(ParamEventRecord record) {
        // Event kinds other than VALUE_CHANGED are ignored.
        if (record.event() == ParamEvent.VALUE_CHANGED) {
            AppThread.getThread().runIntoFXT(() -> {
                // The flag is raised before value is written, so the listener does not push the
                // new current value back as a request. It is lowered only after both writes.
                inProgress.set(true);
                value.set(param.getCurrent());

                // A null actual value is shown as the text Error rather than left blank.
                if (param.getActual() != null) {
                    actualValueString.setValue(param.getActual().getReadbackDescription());
                } else {
                    actualValueString.setValue("Error");
                }
                value.setValue(param.getCurrent());
                inProgress.set(false);
            });
        }
    }

    /**
     * Views bind to this property. Setting it from outside the event handler issues a parameter
     * request through the listener.
     */
    public ObjectProperty<ValueListParam.ValueDescription> getValue() {
        return value;
    }

    public ObservableList<ValueListParam.ValueDescription> getValues() {
        return values.get();
    }

    public ReadOnlyListProperty<ValueListParam.ValueDescription> valuesProperty() {
        return values;
    }

    public ReadOnlyStringProperty actualValueStringProperty() {
        return actualValueString.getReadOnlyProperty();
    }

}
