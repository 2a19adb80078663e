// Stand-in for CERN's extjfx cern.extjfx.chart.plugins.ChartPlugin, which no Maven repository
// serves; written from this project's callers: the base of what an XYChartPane draws over its chart.
package cern.extjfx.chart.plugins;

import javafx.geometry.Bounds;
import javafx.scene.Group;
import javafx.scene.chart.XYChart;
import javafx.scene.layout.Pane;

public abstract class ChartPlugin {

    private final Group children = new Group();
    private XYChart<?, ?> chart;
    private Pane pane;

    /** Called by the chart pane when the plugin is added (or removed, with nulls). */
    public void setChartPane(XYChart<?, ?> chart, Pane pane) {
        if (this.pane != null) {
            this.pane.getChildren().remove(children);
        }
        this.chart = chart;
        this.pane = pane;
        if (pane != null) {
            pane.getChildren().add(children);
        }
    }

    protected XYChart<?, ?> getChart() {
        return chart;
    }

    protected Pane getPane() {
        return pane;
    }

    protected Group getChartChildren() {
        return children;
    }

    /** The plot area (between the axes) in the plugin pane's coordinates. */
    protected Bounds getPlotArea() {
        Bounds x = pane.sceneToLocal(chart.getXAxis().localToScene(chart.getXAxis().getLayoutBounds()));
        Bounds y = pane.sceneToLocal(chart.getYAxis().localToScene(chart.getYAxis().getLayoutBounds()));
        return new javafx.geometry.BoundingBox(x.getMinX(), y.getMinY(), x.getWidth(), y.getHeight());
    }

    /** Positions the plugin's nodes after the chart was laid out. */
    public abstract void layoutChildren();
}
