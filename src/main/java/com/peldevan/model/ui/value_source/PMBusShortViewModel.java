/*
 * Mirrors a short-valued source as unsigned ints in the range 0 to 65535. Each source event
 * reloads actualValue and the editable value through runIntoFXT. Read pulls, and write masks the
 * edited value to 16 bits before it commits and pushes.
 */
package com.peldevan.model.ui.value_source;

import com.peldevan.appfx.concurrent.AppThread;
import com.peldevan.model.value_source.events.ValueSourceEventType;
import com.peldevan.model.value_source.impl.pmbus.APMBusValueSource;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.ReadOnlyIntegerWrapper;
import javafx.beans.property.SimpleIntegerProperty;

public class PMBusShortViewModel extends AValueSourceViewModel<APMBusValueSource<Short>> {
    private SimpleIntegerProperty value;
    private ReadOnlyIntegerWrapper actualValue;

    public PMBusShortViewModel(APMBusValueSource<Short> vs) {
        super(vs);
        value = new SimpleIntegerProperty();
        actualValue = new ReadOnlyIntegerWrapper();

        vsEventHandler(null);
    }

    @Override
    public void vsEventHandler(ValueSourceEventType type) {
        AppThread.getThread().runIntoFXT(() -> {
            // Short.toUnsignedInt turns a raw -1 into 65535, so the readback shows 0xFFFF.
            actualValue.set(Short.toUnsignedInt(valueSource.value()));
            value.set(actualValue.getValue());
        });
    }

    @Override
    public void read() {
        valueSource.pull();
    }

    @Override
    public void write() {
        // Masking drops the higher bits, so 0x12345 is committed as 0x2345.
        valueSource.commit((short) (value.intValue() & 0xFFFF));
        valueSource.push();
    }

    public int getValue() {
        return value.get();
    }

    public IntegerProperty valueProperty() {
        return value;
    }

    public int getActualValue() {
        return actualValue.get();
    }

    public ReadOnlyIntegerProperty actualValueProperty() {
        return actualValue;
    }
}
