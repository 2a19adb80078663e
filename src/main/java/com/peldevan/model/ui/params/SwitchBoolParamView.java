/*
 * Shows a boolean parameter as a toggle switch whose state is two-way bound to the view model's
 * value, with the readback label following the model's actual-value text.
 */
package com.peldevan.model.ui.params;

import com.jfoenix.controls.JFXToggleButton;

public class SwitchBoolParamView extends AParamView<BoolParamViewModel> {

    @Override
    public void initialize() {
        super.initialize();
        getStyleClass().add("switch-param-view");

        JFXToggleButton button = new JFXToggleButton();
        button.setSize(8);
        button.selectedProperty().bindBidirectional(model.getValue());

        this.readbackTextProperty().bind(model.actualValueStringProperty());
        setValueControl(button);
    }

}
