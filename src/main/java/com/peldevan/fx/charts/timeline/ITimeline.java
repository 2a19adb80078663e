/*
 * Data source behind a time chart: timestamps addressed by index, values looked up by probe index
 * and timestamp index, the list of probes, and listeners for series events.
 */
package com.peldevan.fx.charts.timeline;

import com.peldevan.fx.charts.event.SeriesEventListener;
import com.peldevan.fx.charts.timeline.probes.Probe;

import java.util.List;

public interface ITimeline {

    public int getTimestampsCount();

    public long getTimestamp(int index);

    public int getFromTimestampIndex(long timestamp);

    public int getFromTimestampIndex(int startIndex, long timestamp);

    /**
     * DetailsPopup passes getProbeIndex's result as datasetIndex and shows a NaN result as no
     * value.
     */
    public double getValue(int datasetIndex, int timestampIndex);

    public void addProble(Probe p);

    public void clear();

    public void dispose();

    public List<Probe> getProbes();

    public int getProbeIndex(Probe probe);

    public void setOnSeriesEvent(SeriesEventListener listener);

    public void addSeriesEventListener(SeriesEventListener listener);

    public void removeSeriesEventListener(SeriesEventListener listener);
}
