package com.peldevan.vs.ui;

import static com.peldevan.appfx.FxTestSupport.onFx;
import static org.junit.jupiter.api.Assertions.*;

import com.peldevan.appfx.svg.SVGContent;

import de.saxsys.mvvmfx.FluentViewLoader;
import de.saxsys.mvvmfx.FxmlViewModeless;
import de.saxsys.mvvmfx.ViewTuple;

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
            about.setDetails("details");
            assertEquals("Studio", ((Label) tuple.getView().lookup("#appName")).getText());
            assertEquals("details", ((Label) tuple.getView().lookup("#detailsTxt")).getText());
            StackPane left = (StackPane) tuple.getView().lookup("#aboutLeft");
            SVGContent logo = (SVGContent) left.getChildren().get(0);
            assertFalse(logo.getChildren().isEmpty());
            assertNotNull(about.getCloseBtn());
            return null;
        });
    }
}
