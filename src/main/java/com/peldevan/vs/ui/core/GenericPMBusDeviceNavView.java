/*
 * Navigator cell for a single PMBus device, showing a chip icon with the device name and, on a
 * second line, its hex socket address. Selection changes only swap the inline border color.
 * requestSelection always returns false, and no selectable content is offered.
 */
package com.peldevan.vs.ui.core;

import com.peldevan.appfx.selectable.SelectableNode;
import com.peldevan.vs.ui.workbench.navigator.items.NavGroupItemBaseView;

import javafx.fxml.FXML;

public class GenericPMBusDeviceNavView extends NavGroupItemBaseView<GenericPMBusDeviceModel> implements SelectableNode {

    public GenericPMBusDeviceNavView() {

    }

    @FXML
    public void initialize() {
        setIconCode("fa-microchip");
        // Runs after the view model is injected, so model is set here. The newline puts the
        // address under the name.
        setName(model.getModel().name() + "\n@" + model.getModel().getSocket().hexAddressString());
    }

    @Override
    public boolean requestSelection(boolean state) {
        return false;
    }

    @Override
    public void notifySelection(boolean selected) {
        if (selected) {
            setStyle("-fx-border-color:green;");
        } else {
            setStyle("-fx-border-color:yellow;");
        }
    }

    @Override
    public Object getSelectableContent() {
        return null;
    }
}
