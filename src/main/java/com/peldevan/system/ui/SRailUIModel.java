/*
 * Draws one system rail's power sequence as a nine-point chart series: flat off, a delay, a rise
 * to on, a hold, another delay and a fall back to off, ending at x = 100. The constructor builds
 * the points with x at zero and registers onChange as the parent's change handler. It then calls
 * onChange once for the first layout. onChange moves only the x values; the y levels set here stay
 * fixed.
 */
package com.peldevan.system.ui;

import com.peldevan.system.core.elements.PowerDeviceElement.SystemRail;

import javafx.application.Platform;
import javafx.beans.property.SimpleStringProperty;
import javafx.scene.chart.XYChart;

public class SRailUIModel {
    private final double Y_OFF = 0;
    private final double Y_ON = 1;
    private final double X_MAX = 100;
    SystemRail rail;
    private XYChart.Data<Number,Number> d1_enMaxDelay;
    private XYChart.Data<Number,Number> d2_onTimeDelay;
    private XYChart.Data<Number,Number> d3_onTimeRise;
    private XYChart.Data<Number,Number> d4_onEnd;
    private XYChart.Data<Number,Number> d5_offMaxDelay;
    private XYChart.Data<Number,Number> d6_offTimeDelay;
    private XYChart.Data<Number,Number> d7_offTimeFall;

    SimpleStringProperty name;
    XYChart.Series<Number,Number> series = new XYChart.Series<>();

    public SRailUIModel(SystemRail rail) {
        this.rail = rail;
        name = new SimpleStringProperty(rail.getName());
        // The legend shows the device name and the rail name on two lines.
        series.setName(rail.getParent().getDevice().name() + "\n" + rail.getName());

        XYChart.Data<Number, Number> d0_start = new XYChart.Data<>(0, Y_OFF);
        d1_enMaxDelay = new XYChart.Data<>(0, Y_OFF);
        d2_onTimeDelay = new XYChart.Data<>(0, Y_OFF);
        d3_onTimeRise = new XYChart.Data<>(0, Y_ON);
        d4_onEnd = new XYChart.Data<>(0, Y_ON);
        d5_offMaxDelay = new XYChart.Data<>(0, Y_ON);
        d6_offTimeDelay = new XYChart.Data<>(0, Y_ON);
        d7_offTimeFall = new XYChart.Data<>(0, Y_OFF);
        // The last point stays at X_MAX, so the off level runs on to x = 100 after the fall.
        XYChart.Data<Number, Number> d8_end = new XYChart.Data<>((int) X_MAX, Y_OFF);
        series.getData().addAll(
                d0_start,
                d1_enMaxDelay,
                d2_onTimeDelay,
                d3_onTimeRise,
                d4_onEnd,
                d5_offMaxDelay,
                d6_offTimeDelay,
                d7_offTimeFall,
                d8_end);
        rail.getParent().attachChangeEvent( event -> onChange());
        onChange();
    }

    public void setOnTimeRise(double onTimeRise) {
        rail.setOnTimeRise(onTimeRise);
    }

    public void onChange() {
        // Each point is placed relative to the previous one
        Platform.runLater(() -> {
            d1_enMaxDelay.setXValue(rail.getMaxOnDelay());
            d2_onTimeDelay.setXValue(d1_enMaxDelay.getXValue().doubleValue() + rail.getOnTimeDelay());
            d3_onTimeRise.setXValue(d2_onTimeDelay.getXValue().doubleValue() + rail.getOnTimeRise());
            // The on level is held for a fixed 10 units.
            d4_onEnd.setXValue(d3_onTimeRise.getXValue().doubleValue() + 10);
            d5_offMaxDelay.setXValue(d4_onEnd.getXValue().doubleValue() + rail.getMaxOffDelay());
            d6_offTimeDelay.setXValue(d5_offMaxDelay.getXValue().doubleValue() + rail.getOffTimeDelay());
            d7_offTimeFall.setXValue(d6_offTimeDelay.getXValue().doubleValue() + rail.getOffTimeFall());
        });
    }

    public SystemRail getRail() {
        return rail;
    }

    public String getName() {
        return name.get();
    }

    public SimpleStringProperty nameProperty() {
        return name;
    }

    public XYChart.Series<Number, Number> getSeries() {
        return series;
    }
}
