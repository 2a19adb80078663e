/*
 * Lays out one row with an icon, a name label, a growing spacer and a right-aligned box for extra
 * controls, styled through the item CSS classes. The two-argument constructor runs the default one
 * first, so the children exist before the name and icon literal are set.
 */
package com.peldevan.vs.ui.common;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;

import org.kordamp.ikonli.javafx.FontIcon;

/**
 * Стандартное содержимое
 */
public class SimpleNodeContent extends HBox {
    
    private Label name;
    private FontIcon icon;
    private HBox headerAddonSpace;

    public SimpleNodeContent() {

        getStyleClass().addAll("item", "simple-item");
        setSpacing(10);

        icon = new FontIcon();
        icon.getStyleClass().add("item-icon");
        
        name = new Label();
        name.getStyleClass().add("item-name");

        // The spacer takes all free width, so the control box stays pushed against the right edge
        // however long the name is.
        Region middleSpacer = new Region();
        HBox.setHgrow(middleSpacer, Priority.ALWAYS);

        headerAddonSpace = new HBox(8);
        headerAddonSpace.setAlignment(Pos.CENTER_RIGHT);

        getChildren().addAll(icon, name, middleSpacer, headerAddonSpace);
        setAlignment(Pos.CENTER_LEFT);
    }

    public SimpleNodeContent(String name, String iconCode) {
        this();
        setName(name);
        setIconCode(iconCode);
    }

    public void setIconCode(String icon) {
        this.icon.setIconLiteral(icon);
    }

    public void setName(String name) {
        this.name.setText(name);
    }

    /**
     * Callers add their own controls to this box; it is the live child shown in the row.
     */
    public HBox getControlSpace() {
        return headerAddonSpace;
    }
}
