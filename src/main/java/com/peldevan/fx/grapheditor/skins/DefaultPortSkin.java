package com.peldevan.fx.grapheditor.skins;

import com.peldevan.datamodel.Port;

import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.layout.Region;
import javafx.scene.shape.Circle;

/**
 * A port shown as its name next to a dot; the dot faces the element edge the port sits on.
 */
public class DefaultPortSkin extends PortSkin {

    private static final String STYLE_CLASS = "default-port";
    private static final String STYLE_CLASS_DOT = "default-port-dot";

    private final Label root = new Label();

    public DefaultPortSkin(Port port) {
        super(port);
        Circle dot = new Circle(4);
        dot.getStyleClass().add(STYLE_CLASS_DOT);
        root.setText(port.name());
        root.setGraphic(dot);
        root.setContentDisplay(port.isOutput() ? ContentDisplay.RIGHT : ContentDisplay.LEFT);
        root.getStyleClass().add(STYLE_CLASS);
    }

    @Override
    public Region getRoot() {
        return root;
    }
}
