// Stand-in for the AnchorFX docking library's DockStation (not served by Maven Central), written
// from its callers in this project: the area docks are arranged in, as a tree of split panes whose
// leaves are tab panes of docks.
package com.anchorage.docks.stations;

import com.anchorage.docks.node.DockNode;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Orientation;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.SplitPane;
import javafx.scene.control.TabPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.StackPane;

public class DockStation extends StackPane {

    private final List<DockNode> docks = new ArrayList<>();
    private Node root;
    private BorderPane maximizedPane;

    public DockStation() {
        getStyleClass().add("dock-station");
    }

    public List<DockNode> getDocks() {
        return docks;
    }

    public Node getRoot() {
        return root;
    }

    public void setRoot(Node root) {
        this.root = root;
        if (root == null) getChildren().clear();
        else getChildren().setAll(root);
    }

    public TabPane createTabs() {
        TabPane tabs = new TabPane();
        tabs.getStyleClass().add("dock-tabs");
        return tabs;
    }

    public SplitPane createSplit(Orientation orientation) {
        SplitPane split = new SplitPane();
        split.getStyleClass().add("dock-split");
        split.setOrientation(orientation);
        return split;
    }

    /**
     * Docks node beside target (the whole station when target is null): CENTER adds it as a tab of
     * the target's group, the sides split the target's place, ratio being the divider position.
     */
    public void dock(DockNode node, DockNode target, DockNode.DockPosition position, double ratio) {
        node.setStation(this);
        if (!docks.contains(node)) docks.add(node);
        if (root == null) {
            TabPane tabs = createTabs();
            tabs.getTabs().add(node.getTab());
            setRoot(tabs);
            return;
        }
        Node anchor = (target == null) ? root : target.getTab().getTabPane();
        if (position == DockNode.DockPosition.CENTER) {
            firstTabs(anchor).getTabs().add(node.getTab());
            return;
        }
        TabPane tabs = createTabs();
        tabs.getTabs().add(node.getTab());
        boolean horizontal = position == DockNode.DockPosition.LEFT || position == DockNode.DockPosition.RIGHT;
        SplitPane split = createSplit(horizontal ? Orientation.HORIZONTAL : Orientation.VERTICAL);
        replace(anchor, split);
        if (position == DockNode.DockPosition.LEFT || position == DockNode.DockPosition.TOP)
            split.getItems().setAll(tabs, anchor);
        else
            split.getItems().setAll(anchor, tabs);
        split.setDividerPositions(ratio);
    }

    /** Takes the dock out of the arrangement; emptied groups and splits close up. */
    public void undock(DockNode node) {
        TabPane tabs = node.getTab().getTabPane();
        docks.remove(node);
        if (tabs == null) return;
        tabs.getTabs().remove(node.getTab());
        if (!tabs.getTabs().isEmpty()) return;
        SplitPane parent = parentSplit(root, tabs);
        if (parent == null) {
            setRoot(null);
            return;
        }
        parent.getItems().remove(tabs);
        if (parent.getItems().size() == 1) replace(parent, parent.getItems().remove(0));
    }

    /** Shows the dock's content alone over the station, or puts it back. */
    public void toggleMaximized(DockNode node) {
        if (maximizedPane != null) {
            DockNode shown = (DockNode) maximizedPane.getUserData();
            shown.getChildren().setAll(maximizedPane.getCenter());
            getChildren().remove(maximizedPane);
            maximizedPane = null;
            if (shown == node) return;
        }
        Button restore = new Button("Restore");
        restore.setOnAction(event -> toggleMaximized(node));
        maximizedPane = new BorderPane(node.getChildren().get(0));
        maximizedPane.setTop(new BorderPane(null, null, restore, null, new Label(node.getTitle())));
        maximizedPane.setUserData(node);
        maximizedPane.getStyleClass().add("dock-maximized");
        getChildren().add(maximizedPane);
    }

    private void replace(Node old, Node replacement) {
        SplitPane parent = parentSplit(root, old);
        if (parent == null) {
            setRoot(replacement);
        } else {
            parent.getItems().set(parent.getItems().indexOf(old), replacement);
        }
    }

    private static SplitPane parentSplit(Node from, Node child) {
        if (from instanceof SplitPane) {
            SplitPane split = (SplitPane) from;
            if (split.getItems().contains(child)) return split;
            for (Node item : split.getItems()) {
                SplitPane found = parentSplit(item, child);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static TabPane firstTabs(Node node) {
        if (node instanceof TabPane) return (TabPane) node;
        return firstTabs(((SplitPane) node).getItems().get(0));
    }
}
