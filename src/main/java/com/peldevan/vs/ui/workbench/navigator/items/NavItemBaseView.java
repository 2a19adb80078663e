/*
 * Abstract mvvmFX Java view for a single navigator row: a header of icon, rich label, spacer and
 * right-aligned add-on box that stretches across the row. Unlike the group variant, it creates its
 * nodes in initialize, not in the constructor.
 */
package com.peldevan.vs.ui.workbench.navigator.items;

import com.peldevan.appfx.controls.RichLabel;

import de.saxsys.mvvmfx.InjectViewModel;
import de.saxsys.mvvmfx.JavaView;
import de.saxsys.mvvmfx.ViewModel;

import javafx.css.PseudoClass;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;

import org.kordamp.ikonli.javafx.FontIcon;

public abstract class NavItemBaseView<T extends ViewModel> extends HBox implements JavaView<T> {
    public static final PseudoClass PSEUDO_CLASS_SELECTED = PseudoClass.getPseudoClass("selected");
    private RichLabel name;
    private FontIcon icon;

    private HBox header;
    private HBox headerAddonSpace;
    @InjectViewModel
    protected T model;

    public NavItemBaseView() {
        getStyleClass().add("nav-item");
    }

    /**
     * Until initialize runs, the icon, name and header fields are null, so setIconCode, setName
     * and the header getters must be called after it.
     */
    @FXML
    public void initialize() {
        getStyleClass().addAll("nav-item");
        setSpacing(1);
        icon = new FontIcon();
        icon.getStyleClass().add("nav-item-icon");
        name = new RichLabel();
        name.getStyleClass().add("group-name");
        Region space = new Region();
        HBox.setHgrow(space, Priority.ALWAYS);
        headerAddonSpace = new HBox(8);
        headerAddonSpace.setAlignment(Pos.CENTER_RIGHT);
        header = new HBox(10, icon, name, space, headerAddonSpace);

        header.setAlignment(Pos.CENTER_LEFT);
        header.getStyleClass().add("group-header");
        // Lets the header take all the spare width of this row, so the add-on box stays at the far
        // right.
        HBox.setHgrow(header, Priority.ALWAYS);
        getChildren().add(header);
    }

    public void setIconCode(String iconCode) {
        icon.setIconLiteral(iconCode);
    }

    public void setName(String text) {
        name.setText(text);
    }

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
