package com.peldevan.appfx.dialog;

import javafx.geometry.Pos;
import javafx.scene.Group;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.Window;

/**
 * This class is the modal dialog version of the busy
 * indicator.
 * Before starting a task for which you want an indicator to be shown,
 * create and show the dialog:
 * <pre>
 *     BusyIndicatorDialog busy = new BusyIndicatorDialog(getWindow(),"Processing...");
 *     busy.show();
 *</pre>
 * And at the end of the task you should close the dialog
 * calling this method:
 * <pre>busy.hide();</pre>
 */
public class BusyIndicatorDialog {

    // Busy indicator
    private final ProgressIndicator progressIndicator=new ProgressIndicator(-1.0f);
    /**
     * Undecorated, so the dialog has no title bar or close button. Code closes it through hide().
     */
    private final Stage dialog = new Stage(StageStyle.UNDECORATED);
    private final Label label=new Label();
    private final Group root = new Group();
    /**
     * 330x120 matches the VBox minimum size set in the constructor. show() uses this size for
     * centring.
     */
    private final Scene scene = new Scene(root, 330, 120, Color.WHITE);
    private final BorderPane mainPane=new BorderPane();
    private final VBox vbox=new VBox();

    public BusyIndicatorDialog(Window owner,String text) {
        // Modality and owner must be set before the stage is first shown. WINDOW_MODAL blocks
        // input to the owner's window only. show() reads the owner, so owner must be non-null.
        dialog.initModality(Modality.WINDOW_MODAL);
        dialog.initOwner(owner);
        dialog.setResizable(false);

        label.setText(text);

        root.getChildren().add(mainPane);

        vbox.setSpacing(5);
        vbox.setAlignment(Pos.CENTER);
        vbox.setMinSize(330,120);
        vbox.getChildren().addAll(label,progressIndicator);
        mainPane.setTop(vbox);

        dialog.setScene(scene);
    }

    public void show() {
        // Centres the dialog on the owner. For example, an owner at x=100 with width 800 gives 100
        // + 400 - 165 = 335.
        dialog.setX(dialog.getOwner().getX() + dialog.getOwner().getWidth() / 2 - (scene.getWidth()/2));
        dialog.setY(dialog.getOwner().getY() + dialog.getOwner().getHeight() / 2 - (scene.getHeight()/2));
        dialog.show();
    }

    public void hide() {
        // close() only hides the stage, so the same instance can be shown again.
        dialog.close();
    }
}
