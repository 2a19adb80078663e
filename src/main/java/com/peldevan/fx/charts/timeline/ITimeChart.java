/*
 * Operations a time chart exposes: its pulse timer, time axis, timeline and model, plus refreshing
 * and scaling a probe into view.
 */
package com.peldevan.fx.charts.timeline;

import com.peldevan.fx.charts.PulseTimer;
import com.peldevan.fx.charts.timeline.probes.Probe;

public interface ITimeChart {
    PulseTimer getPulseTimer();

    TimeAxis getTimeAxis();

    ITimeline getTimeline();

    TimeChartModel getModel();

    void refresh();

    void refreshAll();

    void scaleProbeToVisible(Probe probe);
}
