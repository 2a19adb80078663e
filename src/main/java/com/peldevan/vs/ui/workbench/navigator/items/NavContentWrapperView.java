/*
 * Wraps one navigation content in a vertical group: a header row with an icon, a name and a toggle
 * icon, above a headerless TitledPane that holds the content's view. The pane's expanded state is
 * bound to the expended flag, and only the toggle icon's click handler flips that flag.
 */
package com.peldevan.vs.ui.workbench.navigator.items;

import com.peldevan.vs.ui.workbench.navigator.INavigationContent;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.TitledPane;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

import org.kordamp.ikonli.javafx.FontIcon;

public class NavContentWrapperView extends VBox {
    /**
     * Starts true, so every group opens expanded. Through the binding it is the single source of
     * the pane's expanded state.
     */
    private BooleanProperty expended = new SimpleBooleanProperty(true);
    private TitledPane textContent;

    public NavContentWrapperView(INavigationContent content) {
        getStyleClass().add("nav-group");
        setSpacing(5);

        FontIcon icon = new FontIcon(content.getIconCode());
        icon.getStyleClass().add("nav-group-icon");
        Label name = new Label(content.getUIName());
        name.getStyleClass().add("group-name");
        Region space = new Region();
        // The growing spacer pushes the collapse icon to the right edge of the header.
        HBox.setHgrow(space, Priority.ALWAYS);
        FontIcon collapse = new FontIcon("fa-angle-double-down");
        collapse.getStyleClass().add("nav-group-collapse");

        HBox header = new HBox(10, icon, name, space, collapse);
        header.getStyleClass().add("group-header");
        header.setAlignment(Pos.CENTER_LEFT);
        getChildren().add(header);

        textContent = new TitledPane("", content.getView());
        textContent.setCollapsible(false);
        textContent.getStyleClass().add("headerless-title");
        getChildren().add(textContent);


        // Collapsing is only allowed for the duration of the toggle
        collapse.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            textContent.setCollapsible(true);
            expended.set(!expended.get());
            if (expended.get())
                collapse.setIconLiteral("fa-angle-double-down");
            else
                collapse.setIconLiteral("fa-angle-double-up");
            textContent.setCollapsible(false);
        });
        // Bound after the handler is installed. While bound, expandedProperty follows expended, so
        // flipping the flag inside the handler is what folds or opens the pane.
        textContent.expandedProperty().bind(expended);

    }


}
