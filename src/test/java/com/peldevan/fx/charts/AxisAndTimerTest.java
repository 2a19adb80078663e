/*
 * Checks how min and max bind each other on UnitAxis and Probe, auto-scale tick spacing and pixel
 * mapping, and PulseTimer start and stop. Axis and timer work runs on the JavaFX thread through
 * Fx.run and Fx.call; the Probe setters are called on the test thread.
 */
package com.peldevan.fx.charts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.peldevan.fx.charts.timeline.UnitAxis;
import com.peldevan.fx.charts.timeline.probes.Probe;
import com.peldevan.fx.charts.timeline.probes.provider.AnalogProbeProvider;

import org.junit.jupiter.api.Test;

class AxisAndTimerTest {

	@Test
	void minMaxKeepOrderOnAxesAndProbes() throws Exception {
		Fx.run(() -> {
			UnitAxis axis = new UnitAxis(0, 10);
			// Raising min past max drags max with it: 0..10 becomes 15..15; lowering max below min
			// drags min: 5 then 2 gives 2..2.
			axis.setMinValue(15);
			assertEquals(15, axis.getMinValue());
			assertEquals(15, axis.getMaxValue());
			axis.setMinValue(5);
			axis.setMaxValue(2);
			assertEquals(2, axis.getMinValue());
			assertEquals(2, axis.getMaxValue());
			// once the properties exist the same holds through them
			axis.minValueProperty().set(30);
			assertEquals(30, axis.getMaxValue());
		});
		// The provider's 0..10 range gives the probe the same bound coupling.
		Probe probe = new Probe(new AnalogProbeProvider("p", () -> 0d, 0, 10));
		probe.setMinValue(15);
		assertEquals(15, probe.getMaxValue());
		probe.setMinValue(5);
		probe.setMaxValue(2);
		assertEquals(2, probe.getMinValue());
		// NaN bounds (a provider without a range) let the value through
		Probe open = new Probe(new AnalogProbeProvider("q", () -> 0d));
		open.setMinValue(-3);
		open.setMaxValue(7);
		assertEquals(-3, open.getMinValue());
		assertEquals(7, open.getMaxValue());
	}

	@Test
	void autoScaleAxisPicksNiceTicksAndKeepsZeroPosition() throws Exception {
		Fx.run(() -> {
			UnitAxis axis = new UnitAxis(0, 6);
			// For range 0..6, auto-scale picks major ticks of 1 and minor ticks of 0.1.
			axis.setAutoScale(true);
			assertEquals(1, axis.getMajorTickSpace());
			assertEquals(0.1, axis.getMinorTickSpace(), 1e-12);
			axis.resize(25, 300);
			// value 0 sits at max * px-per-unit from the top: 6 * 50
			assertEquals(300, axis.getZeroPosition(), 1e-9);
			axis.minValueProperty().set(-40);
			axis.maxValueProperty().set(80);
			// Range -40..80 spans 120: major 20, minor 2; zero sits at 80 * 300 / 120 = 200 px,
			// and pixel 0 at the top maps to the max, 80.
			assertEquals(20, axis.getMajorTickSpace());
			assertEquals(2, axis.getMinorTickSpace());
			assertEquals(80 * 300 / 120d, axis.getZeroPosition(), 1e-9);
			assertEquals(80, axis.getValueFromMouse(0), 1e-9);
		});
	}

	@Test
	void pulseTimerStartAndStopAreIdempotent() throws Exception {
		// The timer is built on the JavaFX thread.
		PulseTimer timer = Fx.call(PulseTimer::new);
		Fx.run(timer::start);
		long started = timer.getStartTimeStamp();
		Thread.sleep(5);
		Fx.run(timer::start);
		// A second start 5 ms later keeps the first start timestamp.
		assertEquals(started, timer.getStartTimeStamp());
		assertTrue(timer.isPlotting());
		// Polls up to 100 times at 50 ms until at least one pulse has counted.
		for (int i = 0; i < 100 && Fx.call(timer::getPulseCount) == 0; i++) Thread.sleep(50);
		Fx.run(timer::stop);
		Fx.run(timer::stop);
		assertTrue(timer.getPulseCount() > 0);
		Thread.sleep(5);
		// Starting after a stop resets the pulse count to 0 and takes a new start timestamp.
		assertEquals(0L, Fx.call(() -> {
			timer.start();
			return timer.getPulseCount();
		}));
		assertNotEquals(started, timer.getStartTimeStamp());
		Fx.run(timer::stop);
	}
}
