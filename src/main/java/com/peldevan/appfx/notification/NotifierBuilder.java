package com.peldevan.appfx.notification;

/**
 * Configures the shared {@link Notification.Notifier}.
 */
public class NotifierBuilder {

    private String styleSheet;

    public static NotifierBuilder create() {
        return new NotifierBuilder();
    }

    /**
     * Stylesheet URL applied to every notification popup.
     */
    public NotifierBuilder styleSheet(String url) {
        this.styleSheet = url;
        return this;
    }

    public Notification.Notifier build() {
        Notification.Notifier.INSTANCE.setStyleSheet(styleSheet);
        return Notification.Notifier.INSTANCE;
    }
}
