/*
 * Tests Timeline, which stores timestamps plus one value column per probe, and TimeChartModel,
 * which owns a timeline and forwards probe events to its chart. Values go in through addValues,
 * one double per registered probe in registration order, and are read back by column and sample
 * index. The model test plugs in a stub ITimeChart that records which callbacks reach it and in
 * what order.
 */
package com.peldevan.fx.charts.timeline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.peldevan.fx.charts.PulseTimer;
import com.peldevan.fx.charts.timeline.probes.Probe;
import com.peldevan.fx.charts.timeline.probes.provider.AnalogProbeProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class TimelineTest {

	/**
	 * The constant supplier is never read here; the samples are passed to addValues explicitly.
	 */
	private static Probe probe(String name) {
		return new Probe(new AnalogProbeProvider(name, () -> 1d, -10, 10));
	}

	@Test
	void fullTimelineDropsTheOldestSample() {
		// With a limit of 5 samples, seven adds keep only the last five: timestamps 300..700 and
		// values 3..7.
		Timeline timeline = new Timeline(5, 5);
		timeline.addProble(probe("a"));
		for (int i = 1; i <= 7; i++) {
			timeline.addValues(i * 100L, new double[] {i});
		}
		assertEquals(5, timeline.getTimestampsCount());
		assertEquals(300L, timeline.getTimestamp(0));
		assertEquals(700L, timeline.getTimestamp(4));
		assertEquals(3d, timeline.getValue(0, 0));
		assertEquals(7d, timeline.getValue(0, 4));
	}

	@Test
	void timelineGrowsInStepsUpToItsLimitAndThenCycles() {
		// 20000 one-column samples plus 6000 two-column ones make 26000. Against the 25000 limit
		// the oldest 1000 go, so index 0 holds timestamp 1000 and index 24999 holds 25999.
		Timeline timeline = new Timeline(25000, 10000);
		timeline.addProble(probe("a"));
		for (int i = 0; i < 20000; i++) {
			timeline.addValues(i, new double[] {i});
		}
		// From here on addValues takes two values; the new column is NaN for every sample stored
		// before it.
		timeline.addProble(probe("late"));
		for (int i = 20000; i < 26000; i++) {
			timeline.addValues(i, new double[] {i, -i});
		}
		assertEquals(25000, timeline.getTimestampsCount());
		assertEquals(1000L, timeline.getTimestamp(0));
		assertEquals(25999L, timeline.getTimestamp(24999));
		assertEquals(1000d, timeline.getValue(0, 0));
		// the probe added later has NaN for the samples stored before it
		assertTrue(Double.isNaN(timeline.getValue(1, 0)));
		assertEquals(-20000d, timeline.getValue(1, timeline.getFromTimestampIndex(20000)));
		// A time before the first sample gives 0; an exact match gives its index, 20000 minus the
		// 1000 dropped = 19000; a time after the last sample gives -1.
		assertEquals(0, timeline.getFromTimestampIndex(-5));
		assertEquals(19000, timeline.getFromTimestampIndex(20000));
		assertEquals(-1, timeline.getFromTimestampIndex(26000));
	}

	@Test
	void modelGivesColumnsInOrderAndRoutesProbeEventsToItsChart() {
		List<String> calls = new ArrayList<>();
		// Every getter returns null; only the three callbacks append to calls, so the list records
		// the order in which events reach the chart.
		ITimeChart chart = new ITimeChart() {
			public PulseTimer getPulseTimer() { return null; }
			public TimeAxis getTimeAxis() { return null; }
			public ITimeline getTimeline() { return null; }
			public TimeChartModel getModel() { return null; }
			public void refresh() { calls.add("refresh"); }
			public void refreshAll() { calls.add("refreshAll"); }
			public void scaleProbeToVisible(Probe probe) { calls.add("scale " + probe.getName()); }
		};
		Probe a = probe("a");
		Probe b = probe("b");
		// Columns follow the order of adding: a from the constructor is 0, b from addProbes is 1.
		TimeChartModel model = new TimeChartModel(a);
		model.addProbes(b);
		assertEquals(0, model.getTimeline().getProbeIndex(a));
		assertEquals(1, model.getTimeline().getProbeIndex(b));

		// dropped while no chart is set
		a.setScale(2);
		a.autoScaleRequest();
		assertEquals(List.of(), calls);

		// Events from before this call are not replayed: the expected list below holds only calls
		// made after it.
		model.setChart(chart);
		a.setScale(3);
		a.setOffset(1);
		b.setVisible(false);
		b.autoScaleRequest();
		// Scale, offset and visibility changes each give one refreshAll; an autoscale request asks
		// the chart to scale that very probe.
		assertEquals(List.of("refreshAll", "refreshAll", "refreshAll", "scale b"), calls);

		// a removed probe no longer reaches the chart
		model.cleanProbes();
		a.setScale(4);
		// The count stays at 4, so cleanProbes also stopped a's events from reaching the chart.
		assertEquals(4, calls.size());
	}
}
