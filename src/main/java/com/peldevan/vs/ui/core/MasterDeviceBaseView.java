/*
 * Base navigator view for a master device, showing a drive icon and the master's name read from
 * its model on initialize. GenericDeviceBaseView fixes the type parameter, giving the loader a
 * concrete class to instantiate.
 */
package com.peldevan.vs.ui.core;

import com.peldevan.vs.ui.workbench.navigator.items.NavGroupItemBaseView;

import javafx.fxml.FXML;

/**
 * Generic Device View
 */
abstract public class MasterDeviceBaseView<T extends MasterDeviceBaseModel> extends NavGroupItemBaseView<T> {

    public MasterDeviceBaseView() {

    }

    @FXML
    public void initialize() {
        setIconCode("fa-hdd-o");
        setName(model.getDevice().getName());
    }

    public static class GenericDeviceBaseView extends MasterDeviceBaseView<MasterDeviceBaseModel> {
    }
}
