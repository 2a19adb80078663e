// Stand-in for CERN's extjfx cern.extjfx.chart.XYChartPane, which no Maven repository serves;
// written from this project's callers: a pane that shows an XY chart with plugins drawn over it.
package cern.extjfx.chart;

import cern.extjfx.chart.plugins.ChartPlugin;

import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.geometry.Side;
import javafx.scene.chart.XYChart;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;

public class XYChartPane<X, Y> extends StackPane {

    private final XYChart<X, Y> chart;
    private final Pane pluginPane = new Pane();
    private final ObservableList<ChartPlugin> plugins = FXCollections.observableArrayList();

    public XYChartPane(XYChart<X, Y> chart) {
        this.chart = chart;
        pluginPane.setPickOnBounds(false);
        getChildren().addAll(chart, pluginPane);
        plugins.addListener((ListChangeListener<ChartPlugin>) change -> {
            while (change.next()) {
                change.getRemoved().forEach(p -> p.setChartPane(null, null));
                change.getAddedSubList().forEach(p -> p.setChartPane(chart, pluginPane));
            }
            requestLayout();
        });
    }

    public ObservableList<ChartPlugin> getPlugins() {
        return plugins;
    }

    public void setLegendSide(Side side) {
        chart.setLegendSide(side);
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        plugins.forEach(ChartPlugin::layoutChildren);
    }
}
