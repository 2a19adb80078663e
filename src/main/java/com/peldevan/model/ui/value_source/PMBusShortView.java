/*
 * Shows a 16-bit value source as a 16-bit field and a four-digit hex field over the model's value,
 * with the readback formatted as 0x%04X.
 */
package com.peldevan.model.ui.value_source;

import com.peldevan.appfx.controls.BitsValueField;
import com.peldevan.appfx.utils.NodesUtil;

import org.controlsfx.control.textfield.CustomTextField;

public class PMBusShortView extends AValueSourceView<PMBusShortViewModel> {
    private BitsValueField bitValue;
    private CustomTextField hexValue;

    @Override
    public void initialize() {
        super.initialize();

        getStyleClass().add("value-source-short-view");

        bitValue = new BitsValueField();
        bitValue.setNumOfBits(16);

        hexValue = new CustomTextField();
        NodesUtil.decorateHexField(hexValue, model.valueProperty(), 4);

        // Seeds the bit field from the model before binding, because the two-way bind starts by
        // copying the bit field's value into the model.
        bitValue.setValue(model.getValue());
        model.valueProperty().bindBidirectional(bitValue.valueProperty());

        readbackTextProperty().setValue(String.format("0x%04X", model.getActualValue()));
        model.actualValueProperty().addListener((observable, oldValue, newValue) -> readbackTextProperty().setValue(String.format("0x%04X", newValue)));

        setValueControl(bitValue, hexValue);
    }
}
