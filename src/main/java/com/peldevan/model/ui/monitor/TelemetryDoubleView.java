/*
 * Shows one telemetry probe as a row with a fault circle, name, flexible gap, live value text and
 * unit. The circle tracks the probe's fault value only when the probe has fault bits linked to it,
 * and dispose() drops the value binding and fault listener.
 */
package com.peldevan.model.ui.monitor;

import com.peldevan.fx.charts.timeline.probes.Probe;

import javafx.beans.value.ChangeListener;
import javafx.css.PseudoClass;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;
import javafx.scene.shape.StrokeType;

public class TelemetryDoubleView extends HBox {

    protected static final PseudoClass PSEUDO_CLASS_VALUE_ERROR = PseudoClass.getPseudoClass("error");
    protected Label nameLabel;
    protected Label valueLabel;
    protected Label unitLabel;
    private Circle status;

    private Probe probe;
    private ChangeListener<Boolean> faultListener;

    public TelemetryDoubleView(Probe probe) {
        super(5);
        this.probe = probe;
        setAlignment(Pos.CENTER_LEFT);
        // Loads the same stylesheet as DeviceMonitorView so the row is styled even when it is used
        // outside that view.
        String css = getClass().getResource("/com/peldevan/model/ui/model.css").toExternalForm();
        getStylesheets().add(css);
        getStyleClass().add("telemetry-param");
        String name = probe.getName();
        nameLabel = new Label(name);
        nameLabel.getStyleClass().add("name");
        String unit = probe.getUnit();
        unitLabel = new Label(unit);
        unitLabel.getStyleClass().add("unit");
        valueLabel = new Label();
        valueLabel.getStyleClass().add("value");
        // The text follows the probe's formatted value.
        valueLabel.textProperty().bind(probe.valueAsStringProperty());
        Region spaceRegion = new Region();
        HBox.setHgrow(spaceRegion, Priority.ALWAYS);
        status = new Circle(5);
        status.getStyleClass().add("status-param-circle");
        status.setStroke(Color.valueOf("#4c544f"));
        status.setStrokeType(StrokeType.INSIDE);
        if (probe.isFaultAvailable()) {
            // The "on" pseudo-class is cleared when the fault value is true and set when it is
            // false, the same convention StatusLabel uses.
            faultListener = (observable, oldValue, newValue) -> {
                if (newValue) {
                    status.pseudoClassStateChanged(StatusLabel.PSEUDO_CLASS_VALUE_ON,false);
                } else {
                    status.pseudoClassStateChanged(StatusLabel.PSEUDO_CLASS_VALUE_ON,true);
                }
            };
            probe.faultValueProperty().addListener(faultListener);
            // A change listener fires only on later changes, so the current fault value is applied
            // once here.
            status.pseudoClassStateChanged(StatusLabel.PSEUDO_CLASS_VALUE_ON,
                    !probe.faultValueProperty().get());

        } else {
            // The circle is hidden but stays in the row, so names still line up with rows that
            // show one.
            status.setVisible(false);
        }
        getChildren().addAll(status, nameLabel, spaceRegion, valueLabel, unitLabel);
    }

    /**
     * The listener is removed only if it was added. Views for probes without fault bits have a
     * null faultListener.
     */
    public void dispose() {
        valueLabel.textProperty().unbind();
        if (faultListener != null) {
            probe.faultValueProperty().removeListener(faultListener);
        }
    }

}
