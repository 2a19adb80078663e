/*
 * An empty VBox view bound to DeviceContentModel; its initialize hook does nothing.
 */
package com.peldevan.vs.ui.core;

import de.saxsys.mvvmfx.JavaView;

import javafx.fxml.FXML;
import javafx.scene.layout.VBox;

public class DeviceContentView extends VBox implements JavaView<DeviceContentModel> {

    @FXML
    public void initialize() {

    }
}
