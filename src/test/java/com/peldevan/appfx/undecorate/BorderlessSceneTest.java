/*
 * Puts a BorderlessScene on a shown stage and drives it with synthetic mouse events. A drag on the
 * move control moves the stage, a drag at the right edge widens it, the cursor is back to default
 * inside, and minimizeStage iconifies. The scene's constructor is what sets the stage's style.
 */
package com.peldevan.appfx.undecorate;

import static com.peldevan.appfx.FxTestSupport.onFx;
import static org.junit.jupiter.api.Assertions.*;

import javafx.event.Event;
import javafx.event.EventType;
import javafx.scene.Node;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import org.junit.jupiter.api.Test;

class BorderlessSceneTest {

    /**
     * Scene and screen coordinates are given separately, so a test can place the pointer on the
     * scene's edge while moving it on the screen.
     */
    static void mouse(Node target, EventType<MouseEvent> type, double sceneX, double sceneY, double screenX, double screenY) {
        Event.fireEvent(target, new MouseEvent(type, sceneX, sceneY, screenX, screenY, MouseButton.PRIMARY, 1,
                false, false, false, false, true, false, false, false, false, false, null));
    }

    @Test
    void dragMovesResizesAndMinimizes() throws Exception {
        onFx(() -> {
            Stage stage = new Stage();
            Region bar = new Region();
            bar.setPrefSize(300, 30);
            VBox root = new VBox(bar, new Region());
            BorderlessScene scene = new BorderlessScene(stage, 300, 200, StageStyle.UNDECORATED, root);
            assertEquals(StageStyle.UNDECORATED, stage.getStyle());
            stage.setScene(scene);
            stage.setX(100);
            stage.setY(100);
            stage.show();

            scene.setMoveControl(bar);
            mouse(bar, MouseEvent.MOUSE_PRESSED, 50, 10, 150, 110);
            mouse(bar, MouseEvent.MOUSE_DRAGGED, 80, 50, 180, 150);
            // Both the scene and the screen positions move by 30 and 40, so the stage goes from
            // (100, 100) to (130, 140).
            assertEquals(130, stage.getX());
            assertEquals(140, stage.getY());

            // the right edge resizes, the inside does not
            double width = stage.getWidth();
            // Two pixels in from the scene's right edge; the move comes before the press, as a
            // real pointer's would.
            mouse(root, MouseEvent.MOUSE_MOVED, scene.getWidth() - 2, 100, 0, 0);
            mouse(root, MouseEvent.MOUSE_PRESSED, scene.getWidth() - 2, 100, 400, 200);
            mouse(root, MouseEvent.MOUSE_DRAGGED, scene.getWidth() - 2, 100, 450, 200);
            mouse(root, MouseEvent.MOUSE_RELEASED, scene.getWidth() - 2, 100, 450, 200);
            // The screen x goes from 400 to 450, so the width grows by 50.
            assertEquals(width + 50, stage.getWidth());
            mouse(root, MouseEvent.MOUSE_MOVED, 100, 100, 0, 0);
            assertEquals(javafx.scene.Cursor.DEFAULT, scene.getCursor());

            scene.minimizeStage();
            assertTrue(stage.isIconified());
            stage.close();
            return null;
        });
    }
}
