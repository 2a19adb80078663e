/*
 * Supplies the navigator entry for devices: a fixed display name, an icon literal, and a view that
 * is a new empty StackPane on every getView call.
 */
package com.peldevan.vs.ui.core;

import com.peldevan.vs.ui.workbench.navigator.INavigationContent;

import javafx.scene.Parent;
import javafx.scene.layout.StackPane;

public class DeviceContent implements INavigationContent{

    @Override
    public String getUIName() {
        return "Devices";
    }

    @Override
    public String getIconCode() {
        return "fa-usb";
    }

    @Override
    public Parent getView() {
        StackPane pane = new StackPane();
        
        return pane;
    }
}
