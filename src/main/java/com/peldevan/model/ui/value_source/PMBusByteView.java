/*
 * Shows a one-byte value source as an 8-bit field and a two-digit hex field, both tied to the
 * model's value, with the readback formatted as 0x%02X.
 */
package com.peldevan.model.ui.value_source;

import com.peldevan.appfx.controls.BitsValueField;
import com.peldevan.appfx.utils.NodesUtil;

import org.controlsfx.control.textfield.CustomTextField;

public class PMBusByteView extends AValueSourceView<PMBusByteViewModel> {
    private BitsValueField bitValue;
    private CustomTextField hexValue;

    @Override
    public void initialize() {
        super.initialize();

        getStyleClass().add("value-source-byte-view");

        bitValue = new BitsValueField();
        bitValue.setNumOfBits(8);

        hexValue = new CustomTextField();
        NodesUtil.decorateHexField(hexValue, model.valueProperty(), 2);

        // Copies the model value into the bit field first. The two-way bind then starts by taking
        // the bit field's value, which would otherwise reset the model.
        bitValue.setValue(model.getValue());
        model.valueProperty().bindBidirectional(bitValue.valueProperty());

        readbackTextProperty().setValue(String.format("0x%02X", model.getActualValue()));
        model.actualValueProperty().addListener((observable, oldValue, newValue) -> readbackTextProperty().setValue(String.format("0x%02X", newValue)));

        setValueControl(bitValue, hexValue);
    }

}
