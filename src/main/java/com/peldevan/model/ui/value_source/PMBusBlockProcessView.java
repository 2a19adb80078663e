/*
 * Edits a block-process value source that uses both an ID block and a value block, each shown as a
 * hex field sized from the source's byte arrays. The nested view model mirrors the source's bytes
 * into long properties: each source event converts the value bytes into actualValue and resets the
 * edited value to it through runIntoFXT. Read first writes the ID field's bytes into the source,
 * then pulls. Write sets the ID, commits the value bytes and pushes, in that order. The view
 * formats actualValue as zero-padded hex in the readback label.
 */
package com.peldevan.model.ui.value_source;

import com.peldevan.appfx.concurrent.AppThread;
import com.peldevan.appfx.utils.NodesUtil;
import com.peldevan.binary.BinaryUtil;
import com.peldevan.model.value_source.events.ValueSourceEventType;
import com.peldevan.model.value_source.impl.pmbus.PMBusBlockProcessVS;

import javafx.beans.property.ReadOnlyLongProperty;
import javafx.beans.property.ReadOnlyLongWrapper;
import javafx.beans.property.SimpleLongProperty;
import javafx.fxml.FXML;

import org.controlsfx.control.textfield.CustomTextField;

public class PMBusBlockProcessView extends AValueSourceView<PMBusBlockProcessView.PMBusBlockProcessViewModel> {
    private CustomTextField hexIDValue;
    private CustomTextField hexValue;

    public PMBusBlockProcessView() {}

    @Override
    @FXML
    public void initialize() {
        super.initialize();

        getStyleClass().add("value-source-block-view");

        hexValue = new CustomTextField();
        NodesUtil.decorateHexField(hexValue, model.valueProperty(), model.size() * 2);

        hexIDValue = new CustomTextField();
        NodesUtil.decorateHexField(hexIDValue, model.idValueProperty(), model.idSize() * 2);

        // The width is two hex digits per byte. With a size of 4 the pattern becomes 0x%08X, so
        // 255 shows as 0x000000FF. The listener on the next line keeps the label in step after
        // later events.
        readbackTextProperty().setValue(String.format("0x%0" + model.size() * 2 + "X", model.getActualValue()));
        model.actualValueProperty().addListener((observable, oldValue, newValue) -> readbackTextProperty().setValue(String.format("0x%0" + model.size() * 2 + "X", newValue)));

        setValueControl(hexIDValue, hexValue);
    }


    /**
     * Both sizes come from the source's arrays at construction and stay fixed, so every later byte
     * conversion uses those counts.
     */
    public static class PMBusBlockProcessViewModel extends AValueSourceViewModel<PMBusBlockProcessVS> {

        private SimpleLongProperty value;
        private SimpleLongProperty idValue;
        private ReadOnlyLongWrapper actualValue;
        private int size;
        private int idSize;

        public PMBusBlockProcessViewModel(PMBusBlockProcessVS vs) {
            super(vs);
            value = new SimpleLongProperty();
            idValue = new SimpleLongProperty();
            actualValue = new ReadOnlyLongWrapper();
            size = vs.value().length;
            idSize = vs.getId().length;

            // Seeds both properties from the source's current bytes. Passing null is fine because
            // the handler ignores its type argument.
            vsEventHandler(null);

        }

        @Override
        public void vsEventHandler(ValueSourceEventType type) {
            AppThread.getThread().runIntoFXT(() -> {
                actualValue.set(BinaryUtil.bytesToLong(valueSource.value()));
                // Every source event overwrites any unsaved edit in value with the latest
                // readback.
                value.set(actualValue.getValue());
            });
        }

        @Override
        public void read() {
            // The source's ID is set from the field before pulling, so each read follows the most
            // recent ID entry.
            valueSource.setId(BinaryUtil.longToBytes(getIdValue(), idSize()));
            valueSource.pull();
        }

        @Override
        public void write() {
            valueSource.setId(BinaryUtil.longToBytes(getIdValue(), idSize()));
            // The ID is set first, as in read. Then commit stores the edited bytes in the source
            // before push.
            valueSource.commit(BinaryUtil.longToBytes(getValue(), size()));
            valueSource.push();
        }

        public int size() {
            return size;
        }

        public int idSize() {return idSize; }

        public long getValue() {
            return value.get();
        }

        public SimpleLongProperty valueProperty() {
            return value;
        }

        public long getIdValue() {
            return idValue.get();
        }

        public SimpleLongProperty idValueProperty() {
            return idValue;
        }

        public long getActualValue() {
            return actualValue.get();
        }

        public ReadOnlyLongProperty actualValueProperty() {
            return actualValue.getReadOnlyProperty();
        }
    }
}
