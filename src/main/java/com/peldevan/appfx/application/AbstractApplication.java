package com.peldevan.appfx.application;

import com.peldevan.appfx.concurrent.AppThread;

import javafx.application.Application;
import javafx.application.Preloader;
import javafx.scene.Scene;
import javafx.stage.Stage;

/**
 * Application base: init runs preInit and postInit while the preloader shows progress, start
 * builds, customizes and shows the primary stage, stop runs doStop and shuts the app thread down.
 */
public abstract class AbstractApplication extends Application {

    /**
     * Read by the preloader, which takes the single-instance lock when this is true.
     */
    public static boolean PREVENT_MULTI_INSTANCE_APP = true;

    private static final int SHUTDOWN_TIMEOUT = 1000; // milliseconds

    private Stage stage;

    /**
     * Launches the application with the given preloader as splash.
     */
    protected static void launchNow(Class<? extends Application> app, Class<? extends Preloader> preloader, String... args) {
        System.setProperty("javafx.preloader", preloader.getName());
        Application.launch(app, args);
    }

    @Override
    public void init() throws Exception {
        AppThread.getThread().prepare(this);
        notifyPreloader(new MessageProgressNotification(100, "Initializing"));
        preInit();
        notifyPreloader(new MessageProgressNotification(600, "Preparing Core Engine"));
        postInit();
        notifyPreloader(new MessageProgressNotification(1000, "Starting"));
    }

    @Override
    public void start(Stage stage) throws Exception {
        // Stored first: buildScene builds its scene on this stage.
        this.stage = stage;
        Scene scene = buildScene();
        customizeScene(scene);
        stage.setScene(scene);
        customizeStage(stage);
        stage.show();
        started();
    }

    @Override
    public void stop() throws Exception {
        doStop();
        AppThread.getThread().shutdown(SHUTDOWN_TIMEOUT);
    }

    public Stage getStage() {
        return stage;
    }

    protected void preInit() {
    }

    protected void postInit() {
    }

    protected abstract Scene buildScene() throws Exception;

    protected void customizeScene(Scene scene) {
    }

    protected void customizeStage(Stage stage) {
    }

    public void started() {
    }

    public void doStop() {
    }
}
