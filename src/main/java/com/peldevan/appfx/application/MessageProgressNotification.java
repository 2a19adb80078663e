package com.peldevan.appfx.application;

import javafx.application.Preloader;

/**
 * Progress code and status text sent from the application to the preloader. It is not a
 * ProgressNotification, so preloaders can tell it apart from the launcher's own progress.
 */
public class MessageProgressNotification implements Preloader.PreloaderNotification {

    private final double progress;
    private final String details;

    public MessageProgressNotification(double progress, String details) {
        this.progress = progress;
        this.details = details;
    }

    public double getProgress() {
        return progress;
    }

    public String getDetails() {
        return details;
    }
}
