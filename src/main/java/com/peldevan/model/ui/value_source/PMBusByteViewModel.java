/*
 * Mirrors a single-byte value source as unsigned ints. Each source event reloads actualValue and
 * the editable value through runIntoFXT. Write masks the edited value to its low byte, commits it
 * and pushes.
 */
package com.peldevan.model.ui.value_source;

import com.peldevan.appfx.concurrent.AppThread;
import com.peldevan.model.value_source.events.ValueSourceEventType;
import com.peldevan.model.value_source.impl.pmbus.PMBusByteVS;

import javafx.beans.property.ReadOnlyIntegerWrapper;

public class PMBusByteViewModel extends AValueSourceViewModel<PMBusByteVS> {
    private ReadOnlyIntegerWrapper value;
    private ReadOnlyIntegerWrapper actualValue;

    public PMBusByteViewModel(PMBusByteVS vs) {
        super(vs);
        value = new ReadOnlyIntegerWrapper();
        actualValue = new ReadOnlyIntegerWrapper();

        vsEventHandler(null);
    }

    @Override
    public void vsEventHandler(ValueSourceEventType type) {
        AppThread.getThread().runIntoFXT(() -> {
            // The unsigned conversion keeps a raw 0xFF as 255 instead of -1.
            actualValue.set(Byte.toUnsignedInt(valueSource.value()));
            value.set(actualValue.getValue());
        });
    }

    @Override
    public void read() {
        valueSource.pull();
    }

    @Override
    public void write() {
        // Only the low eight bits are kept, so 0x1AB is committed as 0xAB.
        valueSource.commit((byte) (value.intValue() & 0xFF));
        valueSource.push();
    }

    public int getValue() {
        return value.get();
    }

    /**
     * Returns the writable wrapper itself, so views can bind to it in both directions.
     */
    public ReadOnlyIntegerWrapper valueProperty() {
        return value;
    }

    public int getActualValue() {
        return actualValue.get();
    }

    public ReadOnlyIntegerWrapper actualValueProperty() {
        return actualValue;
    }
}
