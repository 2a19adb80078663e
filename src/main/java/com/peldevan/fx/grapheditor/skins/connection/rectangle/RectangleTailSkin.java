/*
 * The wire drawn while a connection is dragged: a Path with the "default-tail" style class, routed
 * by the same RectanglePath code as RectangleConnectionSkin so that it matches the finished
 * connection. The port argument is not kept.
 */
package com.peldevan.fx.grapheditor.skins.connection.rectangle;

import com.peldevan.datamodel.Port;
import com.peldevan.fx.grapheditor.skins.TailSkin;

import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.shape.Path;

/**
 * The dragged wire, drawn with the same right angles as a RectangleConnectionSkin.
 */
public class RectangleTailSkin extends TailSkin {

    private static final String STYLE_CLASS = "default-tail";

    private final Path path = new Path();

    public RectangleTailSkin(Port port) {
        path.getStyleClass().add(STYLE_CLASS);
    }

    @Override
    public Node getRoot() {
        return path;
    }

    @Override
    public void draw(Point2D start, Point2D end) {
        // Each call replaces every segment, so repeated draws while the mouse moves never pile up
        // old lines.
        RectanglePath.draw(path, start, end);
    }
}
