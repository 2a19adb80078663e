/*
 * Contract for one navigator section: its display name, its icon literal and its view node.
 */
package com.peldevan.vs.ui.workbench.navigator;

import javafx.scene.Parent;

public interface INavigationContent {
    String getUIName();
    String getIconCode();
    Parent getView();
}
