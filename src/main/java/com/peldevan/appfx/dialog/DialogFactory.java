package com.peldevan.appfx.dialog;

import javafx.application.Platform;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.stage.Window;

/**
 * Ready-made modal dialogs.
 */
public class DialogFactory {

    /**
     * Error shown before any application window exists; blocks until closed. Call it on the FX
     * thread.
     */
    public static void showAppStartupError(String msg) {
        Alert alert = new Alert(Alert.AlertType.ERROR, msg, ButtonType.OK);
        alert.setTitle("Startup error");
        alert.setHeaderText(null);
        alert.showAndWait();
    }

    /**
     * Message dialog over the owner, which may be null. Callable from any thread; it does not
     * block.
     */
    public static void showMessageDialog(Window owner, String title, String message) {
        Runnable show = () -> {
            Alert alert = new Alert(Alert.AlertType.INFORMATION, message, ButtonType.OK);
            alert.initOwner(owner);
            alert.setTitle(title);
            alert.setHeaderText(title);
            alert.show();
        };
        if (Platform.isFxApplicationThread()) show.run();
        else Platform.runLater(show);
    }
}
