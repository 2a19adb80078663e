/*
 * A small circle of radius 5 that shows a boolean through its fill: red for false and green for
 * true. There is no setter, so callers change the state through valueProperty().
 */
package com.peldevan.appfx.controls;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.scene.control.Tooltip;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;
import javafx.scene.shape.StrokeType;
import javafx.stage.PopupWindow;

public class StatusLed extends Circle {

    private SimpleBooleanProperty value = new SimpleBooleanProperty(false);

    public StatusLed() {
        super(5);
        this.getStyleClass().add("status-led");
        this.setFill(Color.valueOf("#da1c1c"));
        this.setStroke(Color.valueOf("#4c544f"));
        this.setStrokeType(StrokeType.INSIDE);
        // The listener runs only on changes, so the red fill set above matches the initial false
        // value.
        value.addListener((observable, oldValue, newValue) -> {
            if (newValue)
                setFill(Color.valueOf("#1cd95c"));
            else
                setFill(Color.valueOf("#da1c1c"));
        });
    }

    public boolean isValue() {
        return value.get();
    }

    public SimpleBooleanProperty valueProperty() {
        return value;
    }

    public void setTooltip(String text) {
        setTooltip(new Tooltip(text));
    }

    public void setTooltip(Tooltip tooltip) {
        // Anchors the tooltip by its bottom-left corner before installing it on this node.
        tooltip.setAnchorLocation(PopupWindow.AnchorLocation.WINDOW_BOTTOM_LEFT);
        Tooltip.install(this, tooltip);
    }
}
