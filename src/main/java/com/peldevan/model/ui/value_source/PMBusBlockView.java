/*
 * Edits a fixed-size byte-block value source through one hex field. The block length, read from
 * the source at construction, sets both the field's digit count and the readback format. On each
 * source event, the nested view model converts the source's bytes into a long for actualValue and
 * copies it into the editable value. Write converts the value back into size bytes, commits and
 * pushes; read only pulls.
 */
package com.peldevan.model.ui.value_source;

import com.peldevan.appfx.concurrent.AppThread;
import com.peldevan.appfx.utils.NodesUtil;
import com.peldevan.binary.BinaryUtil;
import com.peldevan.model.value_source.events.ValueSourceEventType;
import com.peldevan.model.value_source.impl.pmbus.PMBusBlockVS;

import javafx.beans.property.ReadOnlyLongProperty;
import javafx.beans.property.ReadOnlyLongWrapper;
import javafx.beans.property.SimpleLongProperty;
import javafx.fxml.FXML;

import org.controlsfx.control.textfield.CustomTextField;

public class PMBusBlockView extends AValueSourceView<PMBusBlockView.PMBusBlockViewModel> {
    private CustomTextField hexValue;

    public PMBusBlockView() {
    }

    @Override
    @FXML
    public void initialize() {
        super.initialize();

        getStyleClass().add("value-source-block-view");

        hexValue = new CustomTextField();
        NodesUtil.decorateHexField(hexValue, model.valueProperty(), model.size() * 2);

        // For a 2-byte block the format is 0x%04X, so 5 reads as 0x0005 and 0x1234 as 0x1234.
        readbackTextProperty().setValue(String.format("0x%0" + model.size() * 2 + "X", model.getActualValue()));
        model.actualValueProperty().addListener((observable, oldValue, newValue) -> readbackTextProperty().setValue(String.format("0x%0" + model.size() * 2 + "X", newValue)));

        setValueControl(hexValue);
    }


    public static class PMBusBlockViewModel extends AValueSourceViewModel<PMBusBlockVS> {

        private SimpleLongProperty value;
        private ReadOnlyLongWrapper actualValue;
        private int size;

        public PMBusBlockViewModel(PMBusBlockVS vs) {
            super(vs);
            value = new SimpleLongProperty();
            actualValue = new ReadOnlyLongWrapper();
            // The length is taken once, so the field width and formats do not follow later changes
            // in the length of the source's array.
            size = vs.value().length;

            vsEventHandler(null);
        }

        @Override
        public void vsEventHandler(ValueSourceEventType type) {
            // The event type is ignored. Every event reloads both properties, which discards any
            // unsaved edit.
            AppThread.getThread().runIntoFXT(() -> {
                actualValue.set(BinaryUtil.bytesToLong(valueSource.value()));
                value.set(actualValue.getValue());
            });
        }

        @Override
        public void read() {
            valueSource.pull();
        }

        @Override
        public void write() {
            // The bytes are committed to the source before push is called.
            valueSource.commit(BinaryUtil.longToBytes(getValue(), size()));
            valueSource.push();
        }

        public int size() {
            return size;
        }

        public long getValue() {
            return value.get();
        }

        public SimpleLongProperty valueProperty() {
            return value;
        }

        public long getActualValue() {
            return actualValue.get();
        }

        public ReadOnlyLongProperty actualValueProperty() {
            return actualValue.getReadOnlyProperty();
        }
    }
}
