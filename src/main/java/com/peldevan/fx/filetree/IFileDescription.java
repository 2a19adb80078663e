/*
 * Describes a file type by its suffix and a way to build its icon node.
 */
package com.peldevan.fx.filetree;

import javafx.scene.Node;

public interface IFileDescription {
    String getFileSuffix();

    Node createGraphic();
}
