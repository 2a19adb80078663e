/*
 * Wraps a JavaFX Stage whose scene root is a StackPane, and fills it with the subclass's getRootUI
 * content the first time the window is shown. A listener on the stage's showing property calls the
 * opened and closed hooks. Menu items and toggle buttons created here show or hide that same stage
 * and clear their selection whenever it hides. Bounds handling is handed to StageUtils, with a
 * preferences module named after the concrete subclass.
 */
package com.peldevan.appfx.application;

import com.peldevan.appfx.utils.StageUtils;
import com.peldevan.core.config.preferences.PreferencesFactory;

import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ToggleButton;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;

/*
 * Creates a custom Java FX Stage whose content is built lazily on first show.
 */
public abstract class FxStageComponent {
    private Stage window;
    private StackPane root;



    public FxStageComponent() {
        window = new Stage();
        root = new StackPane();
        Scene scene = new Scene(root);
        window.setScene(scene);
        window.showingProperty().addListener((obs, oldValue, newValue) -> {
            if(newValue) {
                opened();
            } else {
                closed();
            }
        });
        // getClass() resolves to the concrete subclass even inside this constructor, so each
        // subclass uses its own preferences module name.
        StageUtils.addBoundsListener(window, 600d, 400d, PreferencesFactory.module(getClass().getSimpleName()));
    }

    public void showWindow() {
        // show() sets the showing property at once, so on the first call opened() runs before the
        // content below has been added.
        window.show();
        // Hiding leaves the child in place, so getRootUI is built only on the first show and is
        // reused when the window is shown again.
        if (root.getChildren().size() == 0) {
            Parent rootUi = getRootUI();
            root.getChildren().add(rootUi);
        }
    }

    public void hideWindow() {
        window.hide();
    }

    protected void opened() {
        //Do nothing
    }

    protected void closed() {
        //Do nothing
    }

    public MenuItem createMenuItem() {
        CheckMenuItem mi = new CheckMenuItem();
        mi.setOnAction(event -> {
            if(mi.isSelected()) {
                showWindow();
            } else {
                hideWindow();
            }
        });
        // Each call adds another listener to the stage. When the window closes by any path, the
        // check is cleared so that the next click reopens it.
        window.showingProperty().addListener((observable, oldValue, newValue) -> {
            if(!newValue) {
                mi.setSelected(false);
            }
        });
        return mi;
    }

    public ButtonBase createButton() {
        ToggleButton button = new ToggleButton();
        button.setOnAction(event -> {
            if (button.isSelected()) {
                showWindow();
            } else {
                hideWindow();
            }
        });
        // Without this reset, a window closed from its title bar would leave the button pressed,
        // and the next click would hide an already hidden stage.
        window.showingProperty().addListener((observable, oldValue, newValue) -> {
            if (!newValue) {
                button.setSelected(false);
            }
        });
        return button;
    }

    public Stage getStage() {
        return window;
    }

    public abstract Parent getRootUI();
}
