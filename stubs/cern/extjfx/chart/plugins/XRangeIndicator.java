// Stand-in for CERN's extjfx cern.extjfx.chart.plugins.XRangeIndicator, which no Maven repository
// serves; written from this project's callers: a labelled band over the chart between two X values.
package cern.extjfx.chart.plugins;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.geometry.Bounds;
import javafx.scene.chart.Axis;
import javafx.scene.control.Label;
import javafx.scene.shape.Rectangle;

public class XRangeIndicator<X> extends ChartPlugin {

    private final DoubleProperty lowerBound;
    private final DoubleProperty upperBound;
    private final Rectangle band = new Rectangle();
    private final Label label;

    public XRangeIndicator(double lowerBound, double upperBound, String text) {
        this.lowerBound = new SimpleDoubleProperty(lowerBound);
        this.upperBound = new SimpleDoubleProperty(upperBound);
        this.label = new Label(text);
        band.getStyleClass().add("x-range-indicator-rect");
        band.setMouseTransparent(true);
        label.getStyleClass().add("x-range-indicator-label");
        label.setMouseTransparent(true);
        getChartChildren().getChildren().addAll(band, label);
        this.lowerBound.addListener(o -> layoutChildren());
        this.upperBound.addListener(o -> layoutChildren());
    }

    public DoubleProperty lowerBoundProperty() {
        return lowerBound;
    }

    public DoubleProperty upperBoundProperty() {
        return upperBound;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void layoutChildren() {
        if (getChart() == null) {
            return;
        }
        Axis<X> axis = (Axis<X>) getChart().getXAxis();
        Bounds plot = getPlotArea();
        double x1 = plot.getMinX() + axis.getDisplayPosition((X) Double.valueOf(lowerBound.get()));
        double x2 = plot.getMinX() + axis.getDisplayPosition((X) Double.valueOf(upperBound.get()));
        band.setX(Math.min(x1, x2));
        band.setY(plot.getMinY());
        band.setWidth(Math.abs(x2 - x1));
        band.setHeight(plot.getHeight());
        label.relocate(Math.min(x1, x2) + 2, plot.getMinY() + 2);
    }
}
