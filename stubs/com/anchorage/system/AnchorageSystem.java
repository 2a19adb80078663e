// Stand-in for the AnchorFX docking library's AnchorageSystem (not served by Maven Central),
// written from its callers in this project: creates stations and docks and installs the dock
// stylesheets into a scene.
package com.anchorage.system;

import com.anchorage.docks.node.DockNode;
import com.anchorage.docks.stations.DockStation;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.Scene;

public class AnchorageSystem {

    private static final List<String> STYLESHEETS = new ArrayList<>();

    public static DockStation createStation() {
        return new DockStation();
    }

    public static DockNode createDock(String title, Node content) {
        return new DockNode(title, content);
    }

    public static void dockStylesheet(String url) {
        stylesheets(url);
    }

    public static void stylesheets(String url) {
        if (!STYLESHEETS.contains(url))
            STYLESHEETS.add(url);
    }

    public static void installDefaultStyle(Scene scene) {
        for (String url : STYLESHEETS) {
            if (!scene.getStylesheets().contains(url))
                scene.getStylesheets().add(url);
        }
    }
}
