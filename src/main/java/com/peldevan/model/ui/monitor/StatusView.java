/*
 * Factory for status nodes. It picks a node class by the model's runtime type. A multi-bit status
 * becomes a collapsible group of per-bit rows under a header, and any other model becomes a single
 * StatusLabel bound to its status flag.
 */
package com.peldevan.model.ui.monitor;

import com.peldevan.model.config.params.StatusParam;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.scene.Node;
import javafx.scene.control.TitledPane;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

import org.kordamp.ikonli.javafx.FontIcon;

public final class StatusView {

    public static Node createStatusView(StatusUIModel statusParamModel) {
        // StatusParamUIModel is tested first; a model matching neither subclass falls back to a
        // plain label.
        if (statusParamModel instanceof StatusParamUIModel) {
            return new StatusParamView((StatusParamUIModel) statusParamModel);
        } else if (statusParamModel instanceof BitStatusUIModel) {
            return new StatusBitView((BitStatusUIModel) statusParamModel);
        } else {
            StatusLabel field = new StatusLabel(statusParamModel.getName());
            field.valueProperty().bind(statusParamModel.statusProperty());
            return field;
        }
    }

    public static class StatusBitView extends StatusLabel {
        public StatusBitView(BitStatusUIModel model) {
            super(model.getName());
            valueProperty().bind(model.statusProperty());
        }
    }

    public static class StatusParamView extends StatusLabel {
        private static final String ICON_CLOSED_STATE = "fa-angle-double-down";
        private static final String ICON_OPENED_STATE = "fa-angle-double-up";
        /**
         * Initially true, so the bit list starts expanded and the "up" icon matches.
         */
        private BooleanProperty expended = new SimpleBooleanProperty(true);
        private TitledPane textContent;
        private VBox bitsView;

        public StatusParamView(StatusParamUIModel model) {
            super(model.getName());
            getStyleClass().add("group-status-param");
            FontIcon headerIcon = new FontIcon(ICON_OPENED_STATE);
            headerIcon.getStyleClass().add("nav-group-collapse");
            Region spaceRegion = new Region();
            HBox.setHgrow(spaceRegion, Priority.ALWAYS);
            // The spacer grows to push the icon to the right edge of the header.
            header.getChildren().addAll(spaceRegion, headerIcon);
            header.getStyleClass().add("group-header");
            bitsView = new VBox(0);
            ((StatusParam)model.getModel()).getBits().forEach((i,t)->{
                StatusLabel field = new StatusLabel(t);
                model.bindBit(field.valueProperty(), i);
                field.hidingProperty().bind(hidingProperty());
                bitsView.getChildren().addAll(field);
            });
            textContent = new TitledPane("",bitsView);
            textContent.setCollapsible(false);
            textContent.getStyleClass().add("headerless-title");
            // The pane is collapsible only while the flag flips. Since expandedProperty is bound
            // to expended, this click is the only path that opens or closes it. The icon shows
            // "up" when open and "down" when closed.
            headerIcon.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
                textContent.setCollapsible(true);

                expended.set(!expended.get());
                if (expended.get()) {
                    headerIcon.setIconLiteral(ICON_OPENED_STATE);
                } else {
                    headerIcon.setIconLiteral(ICON_CLOSED_STATE);
                }
                textContent.setCollapsible(false);
            });
            textContent.expandedProperty().bind(expended);
            // Adding header here moves it out of the StatusLabel's own children, because a node
            // has only one parent. The container then holds both header and bit list.
            VBox container = new VBox(new Node[]{header, textContent});
            HBox.setHgrow(container, Priority.ALWAYS);
            getChildren().add(container);

            // Bound last, so the value listener inherited from StatusLabel sees the model's status
            // only once the rows exist.
            valueProperty().bind(model.statusProperty());

        }
    }


}
