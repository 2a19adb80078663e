/*
 * Supplies a chart model as a list of Probe objects.
 */
package com.peldevan.fx.charts;

import com.peldevan.fx.charts.timeline.probes.Probe;

import java.util.List;

public interface IChartModelProvider {
	List<Probe> getProbes();
}
