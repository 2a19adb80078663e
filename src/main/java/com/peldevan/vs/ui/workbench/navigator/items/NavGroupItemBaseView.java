/*
 * Abstract mvvmFX Java view for a navigator group item, built entirely in the constructor. It lays
 * out a header row of icon, name, a stretching spacer and a right-aligned add-on box, followed by
 * a content box. Subclasses fill it through setIconCode, setName, getContent and
 * getHeaderAddonSpace, and they read their injected view model from model.
 */
package com.peldevan.vs.ui.workbench.navigator.items;

import de.saxsys.mvvmfx.InjectViewModel;
import de.saxsys.mvvmfx.JavaView;
import de.saxsys.mvvmfx.ViewModel;

import javafx.css.PseudoClass;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

import org.kordamp.ikonli.javafx.FontIcon;

public abstract class NavGroupItemBaseView<T extends ViewModel> extends VBox implements JavaView<T> {
    /**
     * Subclasses can toggle this pseudo-class on the node so that stylesheets can style a selected
     * group.
     */
    protected static final PseudoClass PSEUDO_CLASS_SELECTED = PseudoClass.getPseudoClass("selected");
    private Label name;
    private FontIcon icon;
    private VBox content;
    private HBox header;
    private HBox extHeader;
    private HBox headerAddonSpace;
    @InjectViewModel
    protected T model;

    public NavGroupItemBaseView() {
        getStyleClass().addAll("nav-item", "nav-group-item");
        setSpacing(1);
        icon = new FontIcon();
        icon.getStyleClass().add("nav-group-icon");
        name = new Label();
        name.getStyleClass().add("group-name");
        Region space = new Region();
        HBox.setHgrow(space, Priority.ALWAYS);
        // Add-on controls placed here sit at the header's right end, after the spacer, 8 pixels
        // apart.
        headerAddonSpace = new HBox(8);
        headerAddonSpace.setAlignment(Pos.CENTER_RIGHT);
        header = new HBox(10, icon, name, space, headerAddonSpace);

        header.setAlignment(Pos.CENTER_LEFT);
        header.getStyleClass().add("group-header");
        getChildren().add(header);

        content = new VBox(5);
        content.getStyleClass().add("content-pane");

        getChildren().add(content);

    }

    public Pane getContent() {
        return content;
    }

    public void setIconCode(String iconCode) {
        icon.setIconLiteral(iconCode);
    }

    public void setName(String text) {
        name.setText(text);
    }

    /**
     * Returns null until mvvmFX has injected the view model.
     */
    public T getViewModel() {
        return model;
    }

    public HBox getHeader() {
        return header;
    }

    public HBox getHeaderAddonSpace() {
        return headerAddonSpace;
    }

}
