package com.peldevan.fx.charts.timeline;

import com.peldevan.fx.charts.event.SeriesEvent;
import com.peldevan.fx.charts.event.SeriesEventListener;
import com.peldevan.fx.charts.event.SeriesEventType;
import com.peldevan.fx.charts.timeline.probes.Probe;

import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.scene.paint.Color;

/**
 * Class to hold chart data model
 *
 */
public class TimeChartModel {

    /** Default color pool for probes */
    public static final Color[] DEFAULT_COLORS = {Color.BLUE, Color.rgb(230, 77, 77, 1), Color.rgb(0, 180, 0, 1),
            Color.AQUA, Color.LIME, Color.GREEN, Color.MAROON, Color.NAVY, Color.DARKGREEN, Color.FIREBRICK,
            Color.THISTLE, Color.BROWN};

    /** The global timeline of data (timestamps and samples) */
    private Timeline timeline;

    /** List of probes (data renderer for each series) */
    private ObservableList<Probe> probes;

    /** Unmodifiable list of probes (data renderer for each series) */
    private ObservableList<Probe> uProbes;

    /** The listener of probe series events */
    private SeriesEventListener<Probe> probeListener;

    /**
     * Null until a chart calls setChart. Probe events received before then are dropped.
     */
    private ITimeChart chart;

    public TimeChartModel() {
        this(new Timeline());
    }

    public TimeChartModel(Probe... probes) {
        this(new Timeline(), probes);
    }

    public TimeChartModel(Timeline timeline, Probe... probes) {
        this.timeline = timeline;
        // init() must run before addAll so the list listener is already installed. Otherwise the
        // constructor's probes would get no event listener and no timeline column.
        init();
        this.probes.addAll(probes);
    }

    private void init() {
        probeListener = new SeriesEventListener<Probe>() {
            @Override
            public void onModelEvent(SeriesEvent<Probe> event) {
                if (chart == null) {
                    return;
                }
                if (event.getType() == SeriesEventType.REDRAW) {
                    // A REDRAW event redraws the whole chart. An AUTO_SCALE event rescales only
                    // the probe that raised it.
                    chart.refreshAll();
                } else if (event.getType() == SeriesEventType.AUTO_SCALE) {
                    chart.scaleProbeToVisible(event.getModel());
                }
            }
        };
        probes = FXCollections.observableArrayList();
        probes.addListener(new ListChangeListener<Probe>() {
            @Override
            public void onChanged(ListChangeListener.Change<? extends Probe> c) {
                while (c.next()) {
                    // A removed probe loses only its listener. Its column and entry in the
                    // timeline stay.
                    if (c.wasRemoved()) {
                        List<? extends Probe> removed = c.getRemoved();
                        int size = removed.size();
                        for (int i = 0; i < size; i++) {
                            removed.get(i).removeSeriesEventListener(probeListener);
                        }
                    }
                    if (c.wasAdded()) {
                        List<? extends Probe> added = c.getAddedSubList();
                        int size = added.size();
                        for (int i = 0; i < size; i++) {
                            Probe probe = added.get(i);
                            probe.addSeriesEventListener(probeListener);
                            // Each probe gets its own timeline column in the order it was added,
                            // so list index and column index match.
                            timeline.addProble(probe);
                        }
                    }
                }
            }
        });
        // Read-only view handed out by getProbes(). Changes must go through addProbes or
        // cleanProbes so the listener above sees them.
        uProbes = FXCollections.unmodifiableObservableList(probes);
    }

    /**
     * Append current xy value to each data series line
     */
    public void sample() {
        timeline.pulse();
    }

    /**
     * Sets (adds) collection of plot xy data series
     * @param probes the probes to add
     */
    public void addProbes(Probe... probes) {
        this.probes.addAll(probes);
    }

    /**
     * Cleans all data series from collection of plot xy data series
     */
    public void cleanProbes() {
        // probes.clear() detaches the listener from each probe first. clearData() then clears the
        // timeline's samples and probe list.
        probes.clear();
        clearData();
    }

    /** Links model with chart */
    protected void setChart(ITimeChart chart) {
        this.chart = chart;
    }

    /**
     * The list of data series for plotting,
     * every series represents a one of curves on the plot surface
     */
    public ObservableList<Probe> getProbes() {
        return uProbes;
    }

    /**
     * The global timeline of data (timestamps and samples)
     */
    public ITimeline getTimeline() {
        return timeline;
    }

    /**
     * Cleans all data but doesn't clean any data series from collection of plot xy data series
     */
    public void clearData() {
        // removes samples from timeline
        timeline.getProbes().clear();
        // The timeline's probe list is emptied, then refilled from the model list in model order.
        // TimePane draws nothing while the timeline's list is empty.
        timeline.clear();
        for (Probe probe : probes) {
            timeline.addProble(probe);
        }
    }

    /**
     * Disposes all chart resources and cleans list of data series
     * for plotting
     */
    public void dispose() {
        probes.clear();
        // The model cannot be reused after this. getProbes() returns null, and addProbes fails on
        // the null list.
        uProbes = null;
        probes = null;
        timeline.dispose();
    }

    /** Does nothing */
    public void load() {
    }

    /** Does nothing */
    public void save() {
    }

}
