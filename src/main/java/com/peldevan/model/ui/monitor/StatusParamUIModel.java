/*
 * Wraps a multi-bit status parameter. It keeps an integer value plus an overall status flag, and
 * pushes the inverted per-bit states into properties registered through bindBit.
 */
package com.peldevan.model.ui.monitor;

import com.peldevan.model.config.params.StatusParam;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javafx.beans.property.BooleanProperty;
import javafx.beans.value.ChangeListener;

public class StatusParamUIModel extends StatusUIModel<Integer, StatusParam> {

    Map<Integer, BooleanProperty> bits = new ConcurrentHashMap<>();

    /**
     * Runs whenever the integer value changes and rewrites every registered bit property as the
     * negation of the model's bit.
     */
    ChangeListener<Integer> nitUpdater = ((observable, oldValue, newValue) -> {
        bits.entrySet().forEach(e -> {
            e.getValue().setValue(!model.getBitValue(e.getKey()));
        });
    });

    public StatusParamUIModel(StatusParam model) {
        super(model);
        value.addListener(this.nitUpdater);
    }

    @Override
    public void refreshValue() {
        // Status is written before value, so bit properties are updated by the value listener only
        // after the overall flag is set.
        status.set(!model.getStatusValue());
        value.set(model.value());
    }

    /**
     * Registering the same bit again replaces the earlier property. The property is set
     * immediately so it is correct before the next value change.
     */
    public void bindBit(BooleanProperty bitProperty, int bit) {
        bits.put(bit, bitProperty);
        bitProperty.setValue(!model.getBitValue(bit));
    }

    @Override
    public void dispose() {
        value.removeListener(this.nitUpdater);
        bits.clear();
        bits = null;
    }
}
