/*
 * Base row layout for a value-source editor: a name label, a slot for type-specific value
 * controls, a stretching gap, a readback label, and then Read and Write buttons. Each button
 * appears only when the injected model's value source reports it is readable or writable.
 * Subclasses call super.initialize() first, then fill the slot with setValueControl and drive
 * readbackTextProperty. The buttons forward to the model's read and write, and the name label
 * tracks the model's name property.
 */
package com.peldevan.model.ui.value_source;

import com.peldevan.appfx.utils.NodesUtil;

import de.saxsys.mvvmfx.InjectViewModel;
import de.saxsys.mvvmfx.JavaView;

import javafx.beans.property.StringProperty;
import javafx.css.PseudoClass;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.HBox;

import org.kordamp.ikonli.javafx.FontIcon;

public abstract class AValueSourceView<T extends AValueSourceViewModel> extends HBox implements JavaView<T> {
    private static final PseudoClass PSEUDO_CLASS_ERROR = PseudoClass.getPseudoClass("error");
    private Label name;
    private HBox valueSpace;
    private Label actualValueLabel;

    private Button loadBtn;
    private Button saveBtn;

    @InjectViewModel
    protected T model;


    public AValueSourceView() {
        super(5);
    }

    @FXML
    public void initialize() {
        getStyleClass().add("value-source-view");

        // Parameter Name
        name = new Label();
        name.getStyleClass().add("value-source-name");

        // Parameter Value
        valueSpace = new HBox(5);
        valueSpace.getStyleClass().add("param-value-space");

        // Actual Parameter Actual Value
        actualValueLabel = new Label();
        actualValueLabel.getStyleClass().add("param-readback-label");

        getChildren().addAll(name,
                valueSpace,
                NodesUtil.createGrowRegion(),
                actualValueLabel,
                NodesUtil.createFixedRegion(10));

        // The model must already be injected here, because its value source decides which buttons
        // exist. These checks run once, so later changes in readability or writability neither add
        // nor remove buttons.
        if (model.valueSource.isReadable()) {
            loadBtn = new Button();
            loadBtn.getStyleClass().addAll("value-source-button", "value-source-load-button");

            FontIcon icon = new FontIcon();
            loadBtn.setGraphic(icon);
            loadBtn.setOnAction(event -> model.read());
            loadBtn.setTooltip(new Tooltip("Read"));

            getChildren().add(loadBtn);
        }

        if (model.valueSource.isWritable()) {
            saveBtn = new Button();
            saveBtn.getStyleClass().addAll("value-source-button", "value-source-save-button");

            FontIcon icon = new FontIcon();
            saveBtn.setGraphic(icon);
            saveBtn.setOnAction(event -> model.write());
            saveBtn.setTooltip(new Tooltip("Write"));

            getChildren().add(saveBtn);
        }

        name.textProperty().bind(model.nameProperty());
    }

    /**
     * Clears the slot before adding, so a second call swaps the controls rather than appending to
     * them. It needs initialize to have created valueSpace first.
     */
    protected void setValueControl(Node... nodes) {
        valueSpace.getChildren().clear();
        valueSpace.getChildren().addAll(nodes);
    }

    /**
     * Returns the label's own text property, so subclasses can either set it directly or bind it.
     */
    public StringProperty readbackTextProperty() {
        return actualValueLabel.textProperty();
    }

}
