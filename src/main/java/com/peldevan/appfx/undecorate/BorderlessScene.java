/*
 * Makes a scene act as the frame of a stage without OS decoration. The constructors set the stage
 * style and add scene-level mouse filters: moving the pointer picks a resize cursor from the
 * nearest edge, and a press then drag on an edge resize the stage from the bounds saved at the
 * press. The filters consume these events, so nodes under the edge never see a resize gesture.
 * setMoveControl adds separate handlers on one chosen node that drag the whole stage.
 */
package com.peldevan.appfx.undecorate;

import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

/**
 * Scene for a stage without OS frame: a move control drags the stage, and the scene edges resize
 * it. The style is applied to the stage here, so the stage must not be shown yet.
 */
public class BorderlessScene extends Scene {

    /**
     * In scene pixels: a pointer closer than this to an edge counts as on that edge.
     */
    private static final double RESIZE_MARGIN = 5;

    private final Stage stage;
    private final Delta moveDelta = new Delta();
    private final Delta resizeStart = new Delta();
    private Cursor resizeCursor = Cursor.DEFAULT;
    /**
     * Stage bounds at the press; each drag step is computed from these, not from the previous
     * step, so rounding does not build up.
     */
    private double startX, startY, startWidth, startHeight;

    public BorderlessScene(Stage stage, StageStyle style, Parent root) {
        super(root);
        this.stage = stage;
        stage.initStyle(style);
        installResize();
    }

    public BorderlessScene(Stage stage, double width, double height, StageStyle style, Parent root) {
        super(root, width, height);
        this.stage = stage;
        stage.initStyle(style);
        installResize();
    }

    /**
     * Dragging the given node moves the stage.
     */
    public void setMoveControl(Node node) {
        node.addEventHandler(MouseEvent.MOUSE_PRESSED, event -> {
            // Offset from pointer to stage origin, kept for the drag so the stage does not jump.
            // Example: stage x 200, press at screen x 250 gives -50; dragging to 300 puts the
            // stage at 250.
            moveDelta.x = stage.getX() - event.getScreenX();
            moveDelta.y = stage.getY() - event.getScreenY();
        });
        node.addEventHandler(MouseEvent.MOUSE_DRAGGED, event -> {
            // A null x means this node has not yet had a press, so there is no offset to apply.
            if (stage.isFullScreen() || stage.isMaximized() || moveDelta.x == null) return;
            stage.setX(event.getScreenX() + moveDelta.x);
            stage.setY(event.getScreenY() + moveDelta.y);
        });
    }

    public void minimizeStage() {
        stage.setIconified(true);
    }

    public Stage getStage() {
        return stage;
    }

    private void installResize() {
        // Updated only on moves, not drags, so the edge chosen before the press stays fixed for
        // the whole resize.
        addEventFilter(MouseEvent.MOUSE_MOVED, event -> {
            resizeCursor = edgeCursor(event.getSceneX(), event.getSceneY());
            setCursor(resizeCursor);
        });
        addEventFilter(MouseEvent.MOUSE_PRESSED, event -> {
            // A press away from the edges passes through untouched to the nodes below.
            if (resizeCursor == Cursor.DEFAULT) return;
            resizeStart.x = event.getScreenX();
            resizeStart.y = event.getScreenY();
            startX = stage.getX();
            startY = stage.getY();
            startWidth = stage.getWidth();
            startHeight = stage.getHeight();
            event.consume();
        });
        addEventFilter(MouseEvent.MOUSE_DRAGGED, event -> {
            if (resizeCursor == Cursor.DEFAULT) return;
            double dx = event.getScreenX() - resizeStart.x;
            double dy = event.getScreenY() - resizeStart.y;
            // West edges move x by as much as the width grows, keeping the right edge still.
            // Example: startX 100, startWidth 400, dx -50 gives width 450, x 50; with minWidth 300
            // and dx +200, width clamps to 300 and x becomes 200, right edge still 500.
            if (resizeCursor == Cursor.E_RESIZE || resizeCursor == Cursor.NE_RESIZE || resizeCursor == Cursor.SE_RESIZE) {
                stage.setWidth(Math.max(stage.getMinWidth(), startWidth + dx));
            } else if (resizeCursor == Cursor.W_RESIZE || resizeCursor == Cursor.NW_RESIZE || resizeCursor == Cursor.SW_RESIZE) {
                double width = Math.max(stage.getMinWidth(), startWidth - dx);
                stage.setX(startX + startWidth - width);
                stage.setWidth(width);
            }
            // Height follows the same rule: the bottom edge changes height only, the top edge also
            // moves y to keep the bottom still.
            if (resizeCursor == Cursor.S_RESIZE || resizeCursor == Cursor.SE_RESIZE || resizeCursor == Cursor.SW_RESIZE) {
                stage.setHeight(Math.max(stage.getMinHeight(), startHeight + dy));
            } else if (resizeCursor == Cursor.N_RESIZE || resizeCursor == Cursor.NE_RESIZE || resizeCursor == Cursor.NW_RESIZE) {
                double height = Math.max(stage.getMinHeight(), startHeight - dy);
                stage.setY(startY + startHeight - height);
                stage.setHeight(height);
            }
            event.consume();
        });
        addEventFilter(MouseEvent.MOUSE_RELEASED, event -> {
            // The release is consumed too, so nodes get no part of a resize gesture.
            if (resizeCursor != Cursor.DEFAULT) event.consume();
        });
    }

    /**
     * Resize cursor for a point near the scene edges, or DEFAULT where no resize applies.
     */
    private Cursor edgeCursor(double x, double y) {
        // Returning DEFAULT here also turns off resizing, since the press and drag filters do
        // nothing under DEFAULT.
        if (!stage.isResizable() || stage.isMaximized() || stage.isFullScreen()) return Cursor.DEFAULT;
        boolean left = x < RESIZE_MARGIN;
        boolean right = x > getWidth() - RESIZE_MARGIN;
        boolean top = y < RESIZE_MARGIN;
        boolean bottom = y > getHeight() - RESIZE_MARGIN;
        // Corners are tested before sides, so a point inside two margins gets the diagonal.
        // Example: scene width 800, x 797, y 2 gives NE_RESIZE.
        if (top && left) return Cursor.NW_RESIZE;
        if (top && right) return Cursor.NE_RESIZE;
        if (bottom && left) return Cursor.SW_RESIZE;
        if (bottom && right) return Cursor.SE_RESIZE;
        if (left) return Cursor.W_RESIZE;
        if (right) return Cursor.E_RESIZE;
        if (top) return Cursor.N_RESIZE;
        if (bottom) return Cursor.S_RESIZE;
        return Cursor.DEFAULT;
    }
}
