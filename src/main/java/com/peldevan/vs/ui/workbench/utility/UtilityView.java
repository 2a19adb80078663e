/*
 * Displays the model's active tabs in a tab pane styled as a utility pane.
 */
package com.peldevan.vs.ui.workbench.utility;

import com.jfoenix.controls.JFXTabPane;

import de.saxsys.mvvmfx.FxmlView;
import de.saxsys.mvvmfx.InjectViewModel;

import javafx.beans.binding.Bindings;
import javafx.fxml.FXML;

public class UtilityView implements FxmlView<UtilityModel> {

    @FXML
    private JFXTabPane tabpane;

    @InjectViewModel
    private UtilityModel model;

    @FXML
    void initialize() {
        // Content binding copies each change of the model list into the pane's tabs, so clearing
        // the model empties the pane.
        Bindings.bindContent(tabpane.getTabs(), model.activeTabsProperty());
        tabpane.getStyleClass().add("utility-tab-pane");
    }
}
