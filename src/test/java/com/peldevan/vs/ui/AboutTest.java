/*
 * Loads the About view through the mvvmFX loader on the FX thread. It checks the name and details
 * labels, the logo and the close button. It also checks that a very long details text still gives
 * a preferred size under 1366x768.
 */
package com.peldevan.vs.ui;

import static com.peldevan.appfx.FxTestSupport.onFx;
import static org.junit.jupiter.api.Assertions.*;

import com.peldevan.appfx.svg.SVGContent;

import de.saxsys.mvvmfx.FluentViewLoader;
import de.saxsys.mvvmfx.FxmlViewModeless;
import de.saxsys.mvvmfx.ViewTuple;

import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.layout.StackPane;

import org.junit.jupiter.api.Test;

class AboutTest {

    @Test
    void aboutLoadsWithItsLogoAndTexts() throws Exception {
        onFx(() -> {
            ViewTuple<About, FxmlViewModeless.VoidModel> tuple = FluentViewLoader.fxmlView(About.class).load();
            About about = tuple.getCodeBehind();
            about.setAppName("Studio");
            // One class-path entry of 53 characters repeated 100 times, so about 5300 characters,
            // to push the label's preferred size.
            String details = "java.class.path:\n" + "/root/.m2/repository/org/openjfx/javafx-controls.jar:".repeat(100);
            about.setDetails(details);
            Parent view = tuple.getView();
            // The view needs a scene for CSS to apply, and the preferred sizes read below depend
            // on the applied styles.
            new Scene(view).getRoot().applyCss();
            // The dialog takes the view's preferred size; with a long class path it must still fit 1366x768.
            double width = view.prefWidth(-1);
            assertTrue(width < 1366 && view.prefHeight(width) < 768, width + "x" + view.prefHeight(width));
            assertEquals("Studio", ((Label) view.lookup("#appName")).getText());
            assertEquals(details, ((Label) view.lookup("#detailsTxt")).getText());
            StackPane left = (StackPane) tuple.getView().lookup("#aboutLeft");
            SVGContent logo = (SVGContent) left.getChildren().get(0);
            // An SVGContent with no children would mean the logo was not loaded.
            assertFalse(logo.getChildren().isEmpty());
            assertNotNull(about.getCloseBtn());
            return null;
        });
    }
}
