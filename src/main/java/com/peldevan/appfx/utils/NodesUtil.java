/*
 * Static helpers for building JavaFX layouts. They create spacer regions and turn a
 * CustomTextField into a hex editor that is two-way bound to a numeric property through a
 * TextFormatter.
 */
package com.peldevan.appfx.utils;

import javafx.application.Platform;
import javafx.beans.property.Property;
import javafx.scene.control.Label;
import javafx.scene.control.TextFormatter;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

import org.controlsfx.control.textfield.CustomTextField;

public class NodesUtil {

    /**
     * Returns an empty region that takes up all spare space along the main axis when placed in
     * either an HBox or a VBox.
     */
    public static Region createGrowRegion(){
        Region res = new Region();
        HBox.setHgrow(res, Priority.ALWAYS);
        VBox.setVgrow(res, Priority.ALWAYS);
        return res;
    }

    /**
     * Pinning min, max and preferred to the same value, with grow set to NEVER, keeps the region a
     * fixed size-by-size square in both box types.
     */
    public static Region createFixedRegion(int size){
        Region res = new Region();
        res.setMinSize(size, size);
        res.setMaxSize(size, size);
        res.setPrefSize(size, size);
        HBox.setHgrow(res, Priority.NEVER);
        VBox.setVgrow(res, Priority.NEVER);

        return res;
    }

    /**
     * decorate the given field for hex number editing with the hex prefix in the left
     */
    public static void decorateHexField(CustomTextField customTextEdit, Property<Number> valueProperty, int digitSize){
        // The converter keeps its prefix flag off, so the field holds bare hex digits and the "0x"
        // is shown by the label added below.
        HexNumberConverter<Number> myConverter = new HexNumberConverter<>();
        myConverter.setDigitSize(digitSize);
        TextFormatter<Number> formatter = new TextFormatter<>(myConverter);
        // The binding runs both ways, so external changes to valueProperty reformat the text and
        // committed edits update the property.
        formatter.valueProperty().bindBidirectional(valueProperty);
        customTextEdit.setTextFormatter(formatter);

        //set field to commit on any key typed
        customTextEdit.setOnKeyTyped(e -> customTextEdit.commitValue());

        //mark all text when receiving focus
        customTextEdit.focusedProperty().addListener((observer, oldValue, newValue) -> {
            // This reacts only to the moment focus is gained, not to focus being lost.
            if( !oldValue && newValue ){
                // Selection is deferred with runLater so it runs after the current focus event has
                // been processed.
                Platform.runLater(() -> customTextEdit.selectAll());
            }
        });

        //add 0x entry icon
        Label icon = new Label(myConverter.getShortPrefix());
        icon.setOpacity(0.75);
        icon.setStyle("-fx-font-size: 8pt;");
        // The label is placed inside the field on its left side, so it stays visible while the
        // text is edited.
        customTextEdit.setLeft(icon);

    }

}
