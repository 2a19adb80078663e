package com.peldevan.fx.grapheditor.skins.connection.rectangle;

import javafx.geometry.Point2D;
import javafx.scene.shape.LineTo;
import javafx.scene.shape.MoveTo;
import javafx.scene.shape.Path;

/**
 * Shared drawing of the rectangle skins.
 */
final class RectanglePath {

    private RectanglePath() {
    }

    /** horizontal from start to the middle x, vertical to the end y, horizontal to the end */
    static void draw(Path path, Point2D start, Point2D end) {
        double midX = (start.getX() + end.getX()) / 2;
        path.getElements().setAll(
                new MoveTo(start.getX(), start.getY()),
                new LineTo(midX, start.getY()),
                new LineTo(midX, end.getY()),
                new LineTo(end.getX(), end.getY()));
    }
}
