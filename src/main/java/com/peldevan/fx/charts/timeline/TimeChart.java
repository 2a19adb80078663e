package com.peldevan.fx.charts.timeline;

import com.peldevan.fx.charts.PulseTimer;
import com.peldevan.fx.charts.timeline.probes.Probe;

import javafx.beans.value.ObservableValue;

/**
 * TimeChart: a chart with two coordinates time (abscissa) and values (ordinate)
 */
public class TimeChart extends ATimeChart {

    /** the model content of chart */
    private TimeChartModel model;

    /** the shared pulse timer */
    private PulseTimer pulseTimer;

    /** time axis coordinate */
    private TimeAxis timeAxis;

    /** value axis coordinate */
    private UnitAxis unitAxis;

    /** detail info tool */
    private final DetailsTool detailsTool;

    /**
     * Creates the default TimeChart
     * with {@code timeAxis = new TimeAxis()},
     * and {@code unitAxis = new UnitAxis()}
     */
    public TimeChart() {
        this(null);
    }

    /**
     * @param model the data model for drawing
     */
    public TimeChart(TimeChartModel model) {
        this(model, new TimeAxis(), new UnitAxis());
    }

    /**
     * @param model    the data model for drawing
     * @param timeAxis the abscissa (time) coordinate
     * @param unitAxis the ordinate (value) coordinate
     */
    public TimeChart(TimeChartModel model, TimeAxis timeAxis, UnitAxis unitAxis) {
        // The pane receives the same TimeAxis instance as the chart, so the pane's drawing and the
        // axis labels share one time window.
        super(new TimePane(timeAxis), timeAxis, unitAxis);

        this.timeAxis = timeAxis;
        this.timeAxis.setChart(this);

        this.unitAxis = unitAxis;
        this.unitAxis.setChart(this);

        // this.model is still null here, so the pane gets a null timeline; setModel below installs
        // the real one.
        get2DPane().setTimeline(getTimeline());
        TimelineGrid grid =  new TimelineGrid(timeAxis, unitAxis);
        grid.setChart(this);
        setGrid(grid);

        // The axis is pulsed before refresh() so the redraw uses the time window that has just
        // moved forward.
        pulseTimer = new PulseTimer((lastCall) -> {
            this.timeAxis.pulse(); // in case of will need axis redrawing
            refresh(); // redraw the chart
        });
        get2DPane().setPulseTimer(pulseTimer);

        // adds the detail info tool
        detailsTool = DetailsTool.installDetailsMouseOver(this);

        // init() binds the pane's Y bounds before setModel runs refreshAll(), so the first redraw
        // already uses the unit axis range.
        init();
        setModel(model);
    }

    /**
     * Applies the style classes and binds the pane bounds to the unit axis
     */
    private void init() {
        // adds the CSS style class
        getStyleClass().setAll("chart", "time-chart");
        // bounds the real unit axis range to to pane bounds
        get2DPane().lowerBoundYProperty().bind(getUnitAxis().minValueProperty());
        get2DPane().upperBoundYProperty().bind(getUnitAxis().maxValueProperty());
    }

    /**
     * @param model the data model of chart
     */
    public void setModel(TimeChartModel model) {
        // Unlinks the old model so its probe events no longer redraw or rescale this chart.
        if (this.model != null) {
            this.model.setChart(null);
            get2DPane().setTimeline(null); // releases the old data
        }
        this.model = model;
        if (this.model != null) {
            this.model.setChart(this);
            // sets the new data to draw
            get2DPane().setTimeline(getTimeline());
        }
        // Runs even for a null model, so the pane is cleared to its background.
        refreshAll();
    }

    @Override
    public TimeChartModel getModel() {
        return model;
    }

    /**
     * Global timeline of data
     */
    @Override
    public ITimeline getTimeline() {
        if (model == null) {
            return null;
        }
        return model.getTimeline();
    }

    /**
     * Time coordinate axis
     */
    @Override
    public TimeAxis getTimeAxis() {
        return timeAxis;
    }

    /**
     * Value coordinate axis
     */
    public UnitAxis getUnitAxis() {
        return unitAxis;
    }

    /**
     * The shared pulse timer
     */
    @Override
    public PulseTimer getPulseTimer() {
        return pulseTimer;
    }

    /** @return {@code true} if it is plotting now */
    public boolean isPlotting() {
        // pulseTimer is set in the constructor and never reset, so this never hits a null timer.
        return pulseTimer.isPlotting();
    }

    @Override
    public TimelineGrid getGrid() {
        // The cast holds only while the grid is the TimelineGrid set in the constructor; a
        // different grid passed to setGrid makes this throw ClassCastException.
        return (TimelineGrid) super.getGrid();
    }

    /**
     * Updates scale of all probes of the model to the visible range of value axis
     */
    public void scaleAllProbesToVisible() {
        if (model == null) {
            return;
        }
        for (Probe probe : model.getProbes()) {
            scaleProbeToVisible(probe);
        }
    }

    /**
     * Updates scale of the probe to visible range of value axis
     * @param probe the probe to scale, ignored if it doesn't belong to the model
     */
    @Override
    public void scaleProbeToVisible(Probe probe) {
        if (model == null) {
            return;
        }
        // Probes outside the model are ignored, so only the model's probes are rescaled.
        if (!model.getProbes().contains(probe)) {
            return;
        }

        // adds 5% of additional spacing
        double probeSize = probe.getRangeY() * 1.05D;

        // Math.round returns a long, and dividing by 4F keeps quarter steps. For example, axis
        // range 100 and probe Y range 20 give probeSize 21, then 100 / 21 * 4 = 19.05, which
        // rounds to 19 and gives a scale of 4.75.
        double _scale = Math.round(getUnitAxis().getRange() / probeSize * 4D) / 4F; // rounds the scale to 0.25
        double scaledSize = Math.abs(probe.getMaxValue()) / probeSize;
        // For example, max value 10 gives scaledSize 10 / 21 = 0.476, and 100 * 0.524 = 52.4
        // rounds to 52. With a min value of 0 the offset is 52.
        double offset = getUnitAxis().getMinValue() + Math.round(getUnitAxis().getRange() * (1D - scaledSize));

        probe.setScale(_scale);
        probe.setOffset(offset);
    }

    @Override
    public void refreshAll() {
        // resize and redraw all chart components
        get2DPane().redraw();
        // The pane is redrawn first, then the axes, then the grid on top.
        getTimeAxis().redraw();
        getUnitAxis().redraw();
        getGrid().redraw();
    }

}
