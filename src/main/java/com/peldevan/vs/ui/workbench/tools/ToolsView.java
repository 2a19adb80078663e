/*
 * Tools area that lays out the app log, the PMBus (I2C) log and a telemetry graph taken from the
 * model. The config key UI.ui.layout chooses between a docking station and a tab pane.
 */
package com.peldevan.vs.ui.workbench.tools;

import com.anchorage.docks.node.DockNode;
import com.anchorage.docks.stations.DockStation;
import com.anchorage.system.AnchorageSystem;
import com.jfoenix.controls.JFXTabPane;
import com.peldevan.core.scope.AppScope;
import com.peldevan.vs.ui.workbench.egraph.EGraphView;

import de.saxsys.mvvmfx.InjectViewModel;
import de.saxsys.mvvmfx.JavaView;

import javafx.fxml.FXML;
import javafx.scene.control.Tab;
import javafx.scene.layout.StackPane;

public class ToolsView extends StackPane implements JavaView<ToolsModel> {
    @InjectViewModel
    private ToolsModel model;

    @FXML
    public void initialize() {
        this.getStyleClass().add("tools-pane");
        // A missing key defaults to empty, which falls through to the tab layout. The match
        // ignores case, so "Dockable-Tools-Only" also picks docking.
        if (AppScope.config().get("UI.ui.layout", "").equalsIgnoreCase("dockable-tools-only")) {
            DockStation station = AnchorageSystem.createStation();
            DockNode app = AnchorageSystem.createDock("AppLog", model.getAppLoggerView());
            // The app log docks first at the centre with 0.7 as the split argument, the PMBus log
            // then joins the centre, and telemetry goes to the right. None of the three can be
            // closed.
            app.dock(station, DockNode.DockPosition.CENTER, 0.7);
            app.closeableProperty().setValue(false);
            DockNode pmbus = AnchorageSystem.createDock("PMBus log", model.getI2cLoggerView());
            pmbus.dock(station, DockNode.DockPosition.CENTER);
            pmbus.closeableProperty().setValue(false);
            DockNode egraph = AnchorageSystem.createDock("Telemetry", new EGraphView(model.getUirouter()).getView());
            egraph.dock(station, DockNode.DockPosition.RIGHT);
            egraph.closeableProperty().setValue(false);
            this.getChildren().add(station);
        }else {
            JFXTabPane tabPane = new JFXTabPane();
            Tab tab = new Tab("App");
            tab.setContent(model.getAppLoggerView());
            tabPane.getTabs().add(tab);
            tab = new Tab("PMBus");
            tab.setContent(model.getI2cLoggerView());
            tabPane.getTabs().add(tab);
            tab = new Tab("Telemetry");
            // Only one branch runs, so each ToolsView creates exactly one EGraphView from the
            // model's router.
            tab.setContent(new EGraphView(model.getUirouter()).getView());
            tabPane.getTabs().add(tab);
            tabPane.setDisableAnimation(true);
            this.getChildren().add(tabPane);
        }
    }
}
