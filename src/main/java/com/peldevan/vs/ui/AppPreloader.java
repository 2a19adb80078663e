/*
 * Shows a transparent splash window while the application starts and moves its progress bar and
 * message as application notifications arrive. start may first take a single-instance lock, then
 * loads Splash.fxml with this object as its controller, so the @FXML fields are filled inside
 * createPreloaderScene. The splash is hidden when the BEFORE_START state change arrives.
 */
package com.peldevan.vs.ui;

import com.peldevan.appfx.application.AbstractApplication;
import com.peldevan.appfx.application.FxmlPreloader;
import com.peldevan.appfx.application.MessageProgressNotification;
import com.peldevan.appfx.dialog.DialogFactory;
import com.peldevan.core.util.unique.AppUnique;

import java.io.IOException;
import java.net.URL;
import java.util.function.Consumer;

import javafx.application.Preloader;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.paint.Color;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import org.slf4j.LoggerFactory;

public class AppPreloader extends Preloader {

    private boolean coreInitialized = false;

    public static Consumer<Stage> onStartup = (stage) -> {
    };
    private Stage preloaderStage;
    @FXML
    private ProgressBar loadProgress;
    @FXML
    private Label progressText;
    @FXML
    private Label versionText;

    public AppPreloader() {
    }

    @Override
    public void start(Stage primaryStage) throws Exception {
        preloaderStage = primaryStage;
        // When single-instance mode is on and the lock cannot be taken, a startup error is shown
        // and the JVM ends with status 1 before any window appears.
        if (AbstractApplication.PREVENT_MULTI_INSTANCE_APP) {
            // acquire the multi-instance lock
            try {
                AppUnique.acquireLock("com.peldevan.vs");
            } catch (Exception e) {
                LoggerFactory.getLogger(FxmlPreloader.class).error("Another Instance of the Application is already running. Force Exit!");
                DialogFactory.showAppStartupError("Execution error!\nAnother Instance of the Application is already running.");
                System.exit(1);
            }
        }
        primaryStage.centerOnScreen();
        primaryStage.initStyle(StageStyle.TRANSPARENT);
        primaryStage.setScene(createPreloaderScene());
        primaryStage.show();
    }

    private Scene createPreloaderScene() {
        URL url = AppPreloader.class.getResource("Splash.fxml");
        FXMLLoader loader = new FXMLLoader(url);
        // Making this instance the controller binds the progress bar and labels declared in the
        // FXML, so versionText can only be used after load returns.
        loader.setController(this);
        Parent root = null;
        try {
            root = loader.load();
        } catch (IOException | IllegalStateException e) {
            throw new IllegalStateException("Unable to load splash screen: " + url, e);
        }
        Scene scene = new Scene(root, Color.TRANSPARENT);
        // The version label is overwritten only when the AppInfo.appVersion system property is
        // set; otherwise the text from the FXML stays.
        if (System.getProperty("AppInfo.appVersion") != null)
            versionText.setText("Version: " + System.getProperty("AppInfo.appVersion"));
        return scene;
    }

    @Override
    public void handleProgressNotification(ProgressNotification progressNotification) {
    }

    @Override
    public void handleApplicationNotification(PreloaderNotification preloaderNotification) {
        if (preloaderNotification instanceof ProgressNotification) return;
        if (preloaderNotification instanceof MessageProgressNotification) {
            MessageProgressNotification progress = (MessageProgressNotification) preloaderNotification;
            // Values of 100 or more are read as thousandths and also update the message. For
            // example, 500 sets the bar to 0.5 and the text to the details plus "...". Smaller
            // values go to the bar unchanged and leave the text as it is.
            if (progress.getProgress() >= 100) {
                loadProgress.setProgress(progress.getProgress() / 1000);
                progressText.setText(progress.getDetails() + "...");
            } else {
                loadProgress.setProgress(progress.getProgress());
            }
        }
    }

    @Override
    public void handleStateChangeNotification(StateChangeNotification notification) {
        // Hiding at BEFORE_START removes the splash just before the application's start method
        // runs.
        if (notification.getType() == StateChangeNotification.Type.BEFORE_START) {
            preloaderStage.hide();
        }
    }
}
