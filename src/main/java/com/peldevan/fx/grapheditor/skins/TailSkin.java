package com.peldevan.fx.grapheditor.skins;

import javafx.geometry.Point2D;
import javafx.scene.Node;

/**
 * The loose wire that follows the mouse while a connection is dragged from a port.
 */
public abstract class TailSkin {

    public abstract Node getRoot();

    /** Draws the tail from the port position to the mouse position. */
    public abstract void draw(Point2D start, Point2D end);
}
