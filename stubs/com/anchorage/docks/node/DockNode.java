// Stand-in for the AnchorFX docking library's DockNode (not served by Maven Central), written from
// its callers in this project: a titled panel that docks into a DockStation beside or as a tab of
// another dock.
package com.anchorage.docks.node;

import com.anchorage.docks.stations.DockStation;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Tab;
import javafx.scene.layout.StackPane;

public class DockNode extends StackPane {

    public enum DockPosition {LEFT, RIGHT, TOP, BOTTOM, CENTER}

    private final Tab tab;
    private final BooleanProperty closeable = new SimpleBooleanProperty(true);
    private final BooleanProperty maximizable = new SimpleBooleanProperty(true);
    private DockStation station;

    public DockNode(String title, Node content) {
        super(content);
        getStyleClass().add("dock-node");
        tab = new Tab(title, this);
        tab.closableProperty().bind(closeable);
        tab.setOnClosed(event -> station.undock(this));
        MenuItem maximize = new MenuItem("Maximize / Restore");
        maximize.disableProperty().bind(maximizable.not());
        maximize.setOnAction(event -> station.toggleMaximized(this));
        tab.setContextMenu(new ContextMenu(maximize));
    }

    public String getTitle() {
        return tab.getText();
    }

    public Tab getTab() {
        return tab;
    }

    public void setStation(DockStation station) {
        this.station = station;
    }

    public BooleanProperty closeableProperty() {
        return closeable;
    }

    public BooleanProperty maximizableProperty() {
        return maximizable;
    }

    public void dock(DockStation station, DockPosition position) {
        station.dock(this, null, position, 0.5);
    }

    public void dock(DockStation station, DockPosition position, double ratio) {
        station.dock(this, null, position, ratio);
    }

    public void dock(DockNode target, DockPosition position) {
        target.station.dock(this, target, position, 0.5);
    }

    public void dock(DockNode target, DockPosition position, double ratio) {
        target.station.dock(this, target, position, ratio);
    }

    /** Selects this dock's tab in the group it shares with other docks. */
    public void ensureVisibility() {
        if (tab.getTabPane() != null)
            tab.getTabPane().getSelectionModel().select(tab);
    }
}
