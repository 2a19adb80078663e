/*
 * Builds small error popups and places them beside an owner stage. The enum singleton keeps
 * placement in static fields and look in instance fields; notifyError moves the call onto the FX
 * thread, and show builds a fresh window each time, closing the one before, so at most one popup
 * from here is open. setPopupLocation must be given a stage before the first notification, because
 * popupX and popupY read the owner's position and size.
 */
package com.peldevan.appfx.notification;

import javafx.animation.PauseTransition;
import javafx.application.Platform;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.geometry.VPos;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.util.Duration;

/**
 * Popup messages with a title, shown by the {@link Notifier} beside the owner stage.
 */
public class Notification {

    /**
     * Shows notifications one at a time in a small transparent window placed at the popup location
     * of the owner stage; each closes on click or after its lifetime.
     */
    public enum Notifier {
        INSTANCE;

        /**
         * Used both as the popup's size and in the placement arithmetic, so the popup's edge lines
         * up with the owner's edge.
         */
        private static final double WIDTH = 300;
        private static final double HEIGHT = 80;
        private static final Duration LIFETIME = Duration.seconds(5);

        /**
         * Placement is read only when a popup is built, so changes affect later popups and never
         * move one that is already shown.
         */
        private static Stage owner;
        private static Pos popupLocation = Pos.TOP_RIGHT;
        private static double offsetX = 0;
        private static double offsetY = 0;

        /**
         * Left null until NotifierBuilder sets it; with null, show adds no stylesheet and the
         * inline padding and white background are all the styling.
         */
        private String styleSheet;
        private boolean alwaysOnTop = true;
        private Stage popup;

        public static void setPopupLocation(Stage stage, Pos location) {
            owner = stage;
            popupLocation = location;
        }

        public static void setOffsetX(double x) {
            offsetX = x;
        }

        public static void setOffsetY(double y) {
            offsetY = y;
        }

        public void setAlwaysOnTop(boolean alwaysOnTop) {
            this.alwaysOnTop = alwaysOnTop;
        }

        void setStyleSheet(String styleSheet) {
            this.styleSheet = styleSheet;
        }

        /**
         * On the FX thread the popup is built before this returns; from any other thread it is
         * queued and this returns at once.
         */
        public void notifyError(String title, String message) {
            if (Platform.isFxApplicationThread()) show(title, message);
            else Platform.runLater(() -> show(title, message));
        }

        private void show(String titleText, String messageText) {
            // Closing first keeps notifications from stacking; the old popup's timer still runs
            // but only closes its own stage.
            if (popup != null) popup.close();
            Label title = new Label(titleText);
            title.getStyleClass().add("title");
            Label message = new Label(messageText);
            message.getStyleClass().add("message");
            message.setWrapText(true);
            VBox content = new VBox(5, title, message);
            content.getStyleClass().addAll("notification", "error");
            content.setPrefSize(WIDTH, HEIGHT);
            // Plain look until the stylesheet styles .notification.
            content.setPadding(new Insets(10));
            content.setBackground(new Background(new BackgroundFill(Color.WHITE, new CornerRadii(4), Insets.EMPTY)));

            Scene scene = new Scene(content, WIDTH, HEIGHT, Color.TRANSPARENT);
            if (styleSheet != null) scene.getStylesheets().add(styleSheet);
            Stage stage = new Stage(StageStyle.TRANSPARENT);
            stage.initOwner(owner);
            stage.setAlwaysOnTop(alwaysOnTop);
            stage.setScene(scene);
            stage.setX(popupX());
            stage.setY(popupY());
            // A click and the timer both close the same stage; the timer is not stopped by a
            // click.
            content.setOnMouseClicked(event -> stage.close());
            PauseTransition lifetime = new PauseTransition(LIFETIME);
            lifetime.setOnFinished(event -> stage.close());
            // Stored before showing, so the next call can close this popup even while its timer is
            // still running.
            popup = stage;
            stage.show();
            lifetime.play();
        }

        /**
         * CENTER ignores offsetX; RIGHT, the fall-through, measures the offset inward from the
         * owner's right edge. Example: owner x 100, width 800, TOP_RIGHT, offsetX 10 gives 100 +
         * 800 - 300 - 10 = 590.
         */
        private double popupX() {
            HPos pos = popupLocation.getHpos();
            if (pos == HPos.LEFT) return owner.getX() + offsetX;
            if (pos == HPos.CENTER) return owner.getX() + (owner.getWidth() - WIDTH) / 2;
            return owner.getX() + owner.getWidth() - WIDTH - offsetX;
        }

        /**
         * Any vertical position other than BOTTOM or CENTER, BASELINE included, is placed at the
         * top. Example: owner y 50, height 600, BOTTOM, offsetY 20 gives 50 + 600 - 80 - 20 = 550.
         */
        private double popupY() {
            VPos pos = popupLocation.getVpos();
            if (pos == VPos.BOTTOM) return owner.getY() + owner.getHeight() - HEIGHT - offsetY;
            if (pos == VPos.CENTER) return owner.getY() + (owner.getHeight() - HEIGHT) / 2;
            return owner.getY() + offsetY;
        }
    }
}
