/*
 * Checks that the factory's dialogs show the given title and message, when called both from the
 * JavaFX thread and from another thread. It does this by reading and then closing every window
 * whose root is a DialogPane.
 */
package com.peldevan.appfx.dialog;

import static com.peldevan.appfx.FxTestSupport.onFx;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.scene.control.DialogPane;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;

class DialogFactoryTest {

    /** Text of the shown dialogs, which are then closed. */
    static List<String> closeDialogs() {
        List<String> texts = new ArrayList<>();
        // Iterates over a copy, since closing a stage removes it from Window.getWindows().
        for (Window w : new ArrayList<>(Window.getWindows())) {
            if (w.getScene() != null && w.getScene().getRoot() instanceof DialogPane) {
                DialogPane pane = (DialogPane) w.getScene().getRoot();
                texts.add(((Stage) w).getTitle() + "|" + pane.getContentText());
                ((Stage) w).close();
            }
        }
        return texts;
    }

    @Test
    void dialogsShowTheirText() throws Exception {
        List<String> startup = onFx(() -> {
            List<String> seen = new ArrayList<>();
            // Queued before the blocking call, so it runs on the FX thread while the startup
            // dialog is open and closes it, which lets that call return.
            Platform.runLater(() -> seen.addAll(closeDialogs()));
            DialogFactory.showAppStartupError("Another instance"); // returns once closed
            return seen;
        });
        assertEquals(List.of("Startup error|Another instance"), startup);

        // from a background thread, with no owner
        DialogFactory.showMessageDialog(null, "Title", "Body");
        assertEquals(List.of("Title|Body"), onFx(DialogFactoryTest::closeDialogs));
    }
}
