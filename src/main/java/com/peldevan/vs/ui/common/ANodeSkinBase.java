/*
 * Builds a StackPane node skin that stacks a border rectangle, an inset background rectangle and
 * an inner root pane for content, in that order. The border follows the skin's own size, and the
 * background follows the border less its stroke on both sides. Subclasses place content in getRoot
 * and style the layers through the CSS classes.
 */
package com.peldevan.vs.ui.common;

import javafx.scene.layout.StackPane;
import javafx.scene.shape.Rectangle;

public abstract class ANodeSkinBase extends StackPane {

    private static final String STYLE_CLASS_NODE_SKIN = "node-skin";
    private static final String STYLE_CLASS_BORDER = "node-border";
    private static final String STYLE_CLASS_BACKGROUND = "node-background";

    protected final Rectangle border = new Rectangle();
    protected final Rectangle background = new Rectangle();

    private static final double MIN_WIDTH = 41;
    private static final double MIN_HEIGHT = 31;

    private StackPane root = new StackPane();

    public ANodeSkinBase() {

        // Init and add skin root, border, and background
        //
        root.getStyleClass().setAll(STYLE_CLASS_NODE_SKIN);
        border.getStyleClass().setAll(STYLE_CLASS_BORDER);
        background.getStyleClass().setAll(STYLE_CLASS_BACKGROUND);

        // With a 100x50 border and stroke width 2, the background is 96x46. The binding recomputes
        // when CSS changes the stroke width.
        background.widthProperty().bind(border.widthProperty().subtract(border.strokeWidthProperty().multiply(2)));
        background.heightProperty().bind(border.heightProperty().subtract(border.strokeWidthProperty().multiply(2)));
        border.widthProperty().bind(widthProperty());
        border.heightProperty().bind(heightProperty());

        getChildren().addAll(border, background, root);
    }

    public StackPane getRoot() {
        return root;
    }

    public void dispose() {

    }
}
