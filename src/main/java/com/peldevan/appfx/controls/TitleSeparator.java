/*
 * A horizontal row with a centered title label between two separators, spaced 5 pixels apart.
 */
package com.peldevan.appfx.controls;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.Separator;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

public class TitleSeparator extends HBox {

    public TitleSeparator() {
       this("");
    }

    public TitleSeparator(String title) {
        super(5);
        this.getStyleClass().add("title-separator");
        Label titleLabel = new Label(title);
        Separator lSep = new Separator();
        Separator rSep = new Separator();
        // Both separators grow with the same priority and share the spare width, which keeps the
        // title centered.
        HBox.setHgrow(lSep, Priority.ALWAYS);
        HBox.setHgrow(rSep, Priority.ALWAYS);
        getChildren().addAll(lSep,titleLabel,rSep);
        setAlignment(Pos.CENTER);
    }
}
