/*
 * Draws a connection as a single Path with the "default-connection" style class. The right-angled
 * routing is shared with the tail skin through RectanglePath. Selection is shown only by toggling
 * the "selected" pseudo-class on the path.
 */
package com.peldevan.fx.grapheditor.skins.connection.rectangle;

import com.peldevan.datamodel.Connection;
import com.peldevan.fx.grapheditor.skins.ConnectionSkin;

import javafx.css.PseudoClass;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.shape.Path;

/**
 * A connection drawn with right angles: out of the source, across at half way, into the target.
 */
public class RectangleConnectionSkin extends ConnectionSkin {

    private static final String STYLE_CLASS = "default-connection";
    private static final PseudoClass PSEUDO_CLASS_SELECTED = PseudoClass.getPseudoClass("selected");

    private final Path path = new Path();

    public RectangleConnectionSkin(Connection connection) {
        super(connection);
        path.getStyleClass().add(STYLE_CLASS);
    }

    @Override
    public Node getRoot() {
        return path;
    }

    @Override
    public void draw(Point2D start, Point2D end) {
        // For example, start (0,0) and end (100,40) give a middle x of 50, so the path runs (0,0),
        // (50,0), (50,40), (100,40). Each call replaces all segments.
        RectanglePath.draw(path, start, end);
    }

    @Override
    protected void selectionChanged(boolean selected) {
        path.pseudoClassStateChanged(PSEUDO_CLASS_SELECTED, selected);
    }
}
