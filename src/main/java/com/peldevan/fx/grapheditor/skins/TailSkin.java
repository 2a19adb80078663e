package com.peldevan.fx.grapheditor.skins;

import com.peldevan.datamodel.Port;

import javafx.geometry.Point2D;
import javafx.scene.Node;

/**
 * The loose wire that follows the mouse while a connection is dragged from a port.
 */
public abstract class TailSkin {

    private final Port item;

    public TailSkin(Port port) {
        this.item = port;
    }

    public Port getItem() {
        return item;
    }

    public abstract Node getRoot();

    /** Draws the tail from the port position to the mouse position. */
    public abstract void draw(Point2D start, Point2D end);
}
