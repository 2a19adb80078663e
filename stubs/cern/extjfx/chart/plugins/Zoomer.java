// Stand-in for CERN's extjfx cern.extjfx.chart.plugins.Zoomer, which no Maven repository serves;
// written from this project's callers: dragging a rectangle over the plot zooms the value axes into
// it, and a secondary click restores the bounds they had before.
package cern.extjfx.chart.plugins;

import javafx.geometry.Bounds;
import javafx.geometry.Point2D;
import javafx.scene.chart.ValueAxis;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.shape.Rectangle;

public class Zoomer extends ChartPlugin {

    private final Rectangle zoomRect = new Rectangle();
    private Point2D start;
    private double[] original;
    private final javafx.event.EventHandler<MouseEvent> handler = this::onMouse;

    public Zoomer() {
        zoomRect.getStyleClass().add("chart-zoom-rect");
        zoomRect.setMouseTransparent(true);
        zoomRect.setVisible(false);
        getChartChildren().getChildren().add(zoomRect);
    }

    @Override
    public void setChartPane(javafx.scene.chart.XYChart<?, ?> chart, Pane pane) {
        if (getPane() != null) {
            getPane().removeEventHandler(MouseEvent.ANY, handler);
        }
        super.setChartPane(chart, pane);
        if (pane != null) {
            pane.setPickOnBounds(true);
            pane.addEventHandler(MouseEvent.ANY, handler);
        }
    }

    private void onMouse(MouseEvent e) {
        if (!(getChart().getXAxis() instanceof ValueAxis<?> x) || !(getChart().getYAxis() instanceof ValueAxis<?> y)) {
            return;
        }
        // A secondary click here goes straight back to the bounds saved before the first zoom,
        // since only one set of bounds is kept; extjfx's Zoomer keeps a stack of zoom steps, and a
        // secondary click there steps back one zoom at a time.
        if (e.getEventType() == MouseEvent.MOUSE_CLICKED && e.getButton() == MouseButton.SECONDARY && original != null) {
            setBounds(x, original[0], original[1]);
            setBounds(y, original[2], original[3]);
            original = null;
        } else if (e.getEventType() == MouseEvent.MOUSE_PRESSED && e.getButton() == MouseButton.PRIMARY) {
            start = new Point2D(e.getX(), e.getY());
        } else if (e.getEventType() == MouseEvent.MOUSE_DRAGGED && start != null) {
            zoomRect.setVisible(true);
            zoomRect.setX(Math.min(start.getX(), e.getX()));
            zoomRect.setY(Math.min(start.getY(), e.getY()));
            zoomRect.setWidth(Math.abs(e.getX() - start.getX()));
            zoomRect.setHeight(Math.abs(e.getY() - start.getY()));
        } else if (e.getEventType() == MouseEvent.MOUSE_RELEASED && start != null) {
            if (zoomRect.isVisible() && zoomRect.getWidth() > 0 && zoomRect.getHeight() > 0) {
                if (original == null) {
                    original = new double[] {x.getLowerBound(), x.getUpperBound(), y.getLowerBound(), y.getUpperBound()};
                }
                Bounds plot = getPlotArea();
                double x1 = x.getValueForDisplay(zoomRect.getX() - plot.getMinX()).doubleValue();
                double x2 = x.getValueForDisplay(zoomRect.getX() + zoomRect.getWidth() - plot.getMinX()).doubleValue();
                double y1 = y.getValueForDisplay(zoomRect.getY() + zoomRect.getHeight() - plot.getMinY()).doubleValue();
                double y2 = y.getValueForDisplay(zoomRect.getY() - plot.getMinY()).doubleValue();
                setBounds(x, x1, x2);
                setBounds(y, y1, y2);
            }
            zoomRect.setVisible(false);
            start = null;
        }
    }

    @Override
    public void layoutChildren() {
        // the zoom rectangle follows the mouse only
    }

    private static void setBounds(ValueAxis<?> axis, double lower, double upper) {
        axis.setAutoRanging(false);
        axis.setLowerBound(lower);
        axis.setUpperBound(upper);
    }
}
