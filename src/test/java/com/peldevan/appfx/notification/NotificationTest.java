/*
 * Shows an error notification owned by a real stage, then checks its style class, its title and
 * message labels, its place at the owner's top-right corner with the configured offsets, its
 * always-on-top flag, and that a click closes it. The popup is found as the stage whose owner is
 * the test's stage.
 */
package com.peldevan.appfx.notification;

import static com.peldevan.appfx.FxTestSupport.onFx;
import static org.junit.jupiter.api.Assertions.*;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.Region;
import javafx.scene.Scene;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;

class NotificationTest {

    @Test
    void errorPopupShowsItsTextAtTheStageCorner() throws Exception {
        Stage popup = onFx(() -> {
            Stage owner = new Stage();
            owner.setScene(new Scene(new Region(), 800, 600));
            owner.setX(100);
            owner.setY(50);
            owner.show();
            // The location and offsets are set through the Notifier class, before the notifier is
            // built.
            Notification.Notifier.setPopupLocation(owner, Pos.TOP_RIGHT);
            Notification.Notifier.setOffsetX(20);
            Notification.Notifier.setOffsetY(60);
            Notification.Notifier notifier = NotifierBuilder.create().styleSheet("data:text/css,.notification{}").build();
            notifier.setAlwaysOnTop(false);
            notifier.notifyError("Error title", "Error text");
            for (Window w : Window.getWindows()) {
                if (w instanceof Stage && ((Stage) w).getOwner() == owner) return (Stage) w;
            }
            return null;
        });
        onFx(() -> {
            assertNotNull(popup);
            assertTrue(popup.getScene().getRoot().getStyleClass().contains("error"));
            assertEquals("Error title", ((Label) popup.getScene().lookup(".title")).getText());
            assertEquals("Error text", ((Label) popup.getScene().lookup(".message")).getText());
            Stage owner = (Stage) popup.getOwner();
            // The popup is right-aligned inside the owner, 20 in from its right edge. With an
            // owner 800 wide at x 100 and a popup 300 wide, x = 100 + 800 - 300 - 20 = 580.
            assertEquals(owner.getX() + owner.getWidth() - popup.getWidth() - 20, popup.getX(), 0.5);
            // The popup sits 60 below the owner's top: 50 + 60 = 110 when the owner stays at y 50.
            assertEquals(owner.getY() + 60, popup.getY(), 0.5);
            assertFalse(popup.isAlwaysOnTop());
            // A single primary-button click with no modifier keys.
            popup.getScene().getRoot().fireEvent(new javafx.scene.input.MouseEvent(javafx.scene.input.MouseEvent.MOUSE_CLICKED,
                    0, 0, 0, 0, javafx.scene.input.MouseButton.PRIMARY, 1, false, false, false, false, true, false, false, false, false, false, null));
            assertFalse(popup.isShowing()); // a click closes it
            owner.close();
            return null;
        });
    }
}
