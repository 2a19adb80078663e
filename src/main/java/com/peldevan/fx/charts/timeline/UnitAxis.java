/*
 * A vertical value axis on the left, defaulting to -100 to 100 and 25 pixels wide, that draws its
 * usual ticks through DefaultAxis and then a small triangle for each visible probe at that probe's
 * zero level. The markers appear only after setChart() gives a chart with a timeline.
 */
package com.peldevan.fx.charts.timeline;

import com.peldevan.fx.charts.DefaultAxis;
import com.peldevan.fx.charts.Position;
import com.peldevan.fx.charts.timeline.probes.Probe;

import java.util.Locale;

import javafx.geometry.Orientation;
import javafx.scene.paint.Color;

public class UnitAxis extends DefaultAxis {

    // ******************** Members *******************************************
    private static final Double AXIS_WIDTH = 25d;
    private TimeChart chart;


    // ******************** Constructors **************************************
    public UnitAxis() {
        this(-100, 100);
    }

    public UnitAxis(final double MIN_VALUE, final double MAX_VALUE) {
        super(MIN_VALUE, MAX_VALUE, Orientation.VERTICAL, Position.LEFT);
        getStyleClass().addAll("unit-axis");
        initGraphics();
    }


    // ******************** Initialization ************************************
    private void initGraphics() {
        setPrefWidth(AXIS_WIDTH);
    }


    // ******************** Methods *******************************************
    public void setChart(TimeChart chart) {
        this.chart = chart;
    }

    @Override
    protected void drawAxis() {
        super.drawAxis();
        if (null == chart || null == chart.getTimeline()) {
            return;
        }
        for (Probe probe : chart.getTimeline().getProbes()) {
            if (probe.isVisible()) {
                drawZero(probe);
            }
        }
    }

    private void drawZero(final Probe PROBE) {
        // Offset times the inherited stepSize, subtracted from the zero position, so a positive
        // offset moves the marker up.
        double probeY = getZeroPosition() - PROBE.getOffset() * stepSize;
        // The triangle spans x to x + 10, leaving its tip 3 px inside the right edge.
        double x      = getWidth() - 13;
        axisCtx.setFill(PROBE.getStroke());
        axisCtx.setStroke(Color.BLACK);
        axisCtx.setLineWidth(0.75);

        // Triangle marker pointing at the probe's zero level
        String path = String.format(Locale.ROOT, "M %.1f %.1f L %.1f %.1f L %.1f %.1f z", x, probeY - 4, x + 10, probeY, x, probeY + 4);
        axisCtx.beginPath();
        axisCtx.appendSVGPath(path);
        axisCtx.fill();
        axisCtx.stroke();
        axisCtx.closePath();
    }

    @Override
    protected void redraw() {
        super.redraw();
    }
}
