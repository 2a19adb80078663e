/*
 * Row for a command value source that carries no value: a name label and a Write button whose
 * action makes the nested view model push the command. It builds its own layout rather than
 * extending AValueSourceView, so it has no readback label and no Read button. The nested model
 * ignores source events, and its read does nothing.
 */
package com.peldevan.model.ui.value_source;

import com.peldevan.appfx.utils.NodesUtil;
import com.peldevan.model.value_source.events.ValueSourceEventType;
import com.peldevan.model.value_source.impl.pmbus.PMBusCommandVS;

import de.saxsys.mvvmfx.InjectViewModel;
import de.saxsys.mvvmfx.JavaView;

import javafx.css.PseudoClass;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.HBox;

import org.kordamp.ikonli.javafx.FontIcon;

public class PMBusCommandView extends HBox implements JavaView<PMBusCommandView.PMBusCommandViewModel> {
    private static final PseudoClass PSEUDO_CLASS_ERROR = PseudoClass.getPseudoClass("error");
    private Label name;


    private Button saveBtn;

    @InjectViewModel
    protected PMBusCommandViewModel model;

    public PMBusCommandView() {
        super(5);
    }

    @FXML
    public void initialize() {
        getStyleClass().add("value-source-view");

        // Parameter Name
        name = new Label();
        name.getStyleClass().add("value-source-name");


        // The Write button is always added, without checking whether the source is writable.
        saveBtn = new Button();
        saveBtn.getStyleClass().addAll("value-source-button", "value-source-save-button");

        FontIcon icon = new FontIcon();
        saveBtn.setGraphic(icon);
        saveBtn.setOnAction(event -> model.write());
        saveBtn.setTooltip(new Tooltip("Write"));


        // The grow region pushes the button to the right edge, with a fixed gap of 10 before it,
        // like the trailing layout of the other value-source rows.
        getChildren().addAll(name,
                NodesUtil.createGrowRegion(),
                NodesUtil.createFixedRegion(10),
                saveBtn);


        name.textProperty().bind(model.nameProperty());
    }

    // Commands carry no value, so there is nothing to show here.
    protected void setValueControl(Node node) {
    }

    public static class PMBusCommandViewModel extends AValueSourceViewModel<PMBusCommandVS> {
        public PMBusCommandViewModel(PMBusCommandVS vs) {
            super(vs);
        }

        @Override
        public void vsEventHandler(ValueSourceEventType type) {}

        @Override
        public void read() {}

        /**
         * Sending the command is just a push, with nothing committed first.
         */
        @Override
        public void write() {
            valueSource.push();
        }
    }
}
