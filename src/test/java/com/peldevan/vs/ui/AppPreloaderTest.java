/*
 * Starts the splash preloader on the FX thread and sends it notifications one after another. It
 * checks that the bar and text follow MessageProgressNotification and that a plain
 * ProgressNotification leaves the bar as it was. It also checks that BEFORE_START hides the stage.
 */
package com.peldevan.vs.ui;

import static com.peldevan.appfx.FxTestSupport.onFx;
import static org.junit.jupiter.api.Assertions.*;

import com.peldevan.appfx.application.AbstractApplication;
import com.peldevan.appfx.application.MessageProgressNotification;

import javafx.application.Preloader;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;

class AppPreloaderTest {

    @Test
    void splashFollowsProgressAndHidesBeforeStart() throws Exception {
        onFx(() -> {
            // The flag is static, so it is cleared only for this start and set back to true at the
            // end.
            AbstractApplication.PREVENT_MULTI_INSTANCE_APP = false;
            AppPreloader preloader = new AppPreloader();
            Stage stage = new Stage();
            preloader.start(stage);
            assertTrue(stage.isShowing());
            ProgressBar bar = (ProgressBar) stage.getScene().lookup("#loadProgress");
            Label text = (Label) stage.getScene().lookup("#progressText");

            // 600 is expected to show as 0.6, and the message gains "...". The 0.3 sent below is
            // taken as it is.
            preloader.handleApplicationNotification(new MessageProgressNotification(600, "Preparing"));
            assertEquals(0.6, bar.getProgress(), 1e-9);
            assertEquals("Preparing...", text.getText());

            // The text from the first message stays; this message's text is not shown.
            preloader.handleApplicationNotification(new MessageProgressNotification(0.3, "ignored text"));
            assertEquals(0.3, bar.getProgress(), 1e-9);
            assertEquals("Preparing...", text.getText());

            // The bar stays at 0.3: only MessageProgressNotification moves it.
            preloader.handleApplicationNotification(new Preloader.ProgressNotification(0.9));
            assertEquals(0.3, bar.getProgress(), 1e-9);

            preloader.handleStateChangeNotification(
                    new Preloader.StateChangeNotification(Preloader.StateChangeNotification.Type.BEFORE_START));
            // BEFORE_START must close the splash window.
            assertFalse(stage.isShowing());
            AbstractApplication.PREVENT_MULTI_INSTANCE_APP = true;
            return null;
        });
    }
}
