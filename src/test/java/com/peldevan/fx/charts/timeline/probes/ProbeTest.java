/*
 * Tests Probe with analog and digital providers: names, unit, value reads, string formatting, the
 * ProbeNode row, and the renderer drawing one timeline column onto a canvas. Value reads and the
 * string property go through Fx.call, so they run on the JavaFX thread. The renderer test fills a
 * Timeline on the test thread and moves only drawing and the snapshot onto the JavaFX thread.
 */
package com.peldevan.fx.charts.timeline.probes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.peldevan.fx.charts.Fx;
import com.peldevan.fx.charts.timeline.Timeline;
import com.peldevan.fx.charts.timeline.probes.provider.AnalogProbeProvider;
import com.peldevan.fx.charts.timeline.probes.provider.DigitalProbeProvider;
import com.peldevan.fx.charts.timeline.probes.ui.ProbeNode;

import java.util.concurrent.atomic.AtomicReference;

import javafx.scene.canvas.Canvas;
import javafx.scene.control.Label;
import javafx.scene.image.PixelReader;
import javafx.scene.paint.Color;

import org.junit.jupiter.api.Test;

class ProbeTest {

	@Test
	void probeFormatsItsProviderValue() throws Exception {
		// Starts at null so the probe's handling of a missing value shows, then is set to a
		// number.
		AtomicReference<Double> source = new AtomicReference<>(null);
		// Name, supplier, unit, range 0..6 and the pattern 0.000, which yields the three decimals
		// checked below.
		AnalogProbeProvider provider = new AnalogProbeProvider("Vout", source::get, " V", 0, 6, "0.000");
		provider.setSourceName("dev1");
		Probe probe = new Probe(provider);
		// The full name is the UI name followed by the source name in brackets.
		assertEquals("Vout [dev1]", probe.getFullSourceName());
		assertEquals(" V", probe.getUnit());

		// before the parameter's first read the supplier gives null
		assertTrue(Double.isNaN(Fx.call(probe::getValue)));
		assertEquals("", Fx.call(() -> probe.valueAsStringProperty().get()));
		source.set(1.23456);
		assertEquals(1.23456, Fx.call(probe::getValue));
		// 1.23456 formats as 1.235: three decimals, with the fourth rounding the third up.
		assertEquals("1.235", Fx.call(() -> probe.valueAsStringProperty().get()));
		// the probe list row shows the value
		assertEquals("1.235", Fx.call(() -> ((Label) new ProbeNode(probe).getChildren().get(2)).getText()));
	}

	@Test
	void providersFormatAndName() {
		// Without a pattern the analog provider still shows three decimals (3.14159 becomes
		// 3.142); null and NaN both give an empty string.
		AnalogProbeProvider analog = new AnalogProbeProvider("a", () -> 0d);
		assertEquals("", analog.valueAsString(null));
		assertEquals("", analog.valueAsString(Double.NaN));
		assertEquals("3.142", analog.valueAsString(3.14159));
		assertEquals("a", analog.getUiName());
		analog.setUiName("A");
		// The probe's name follows the provider's UI name as changed by setUiName.
		assertEquals("A", new Probe(analog).getName());

		// Booleans format as 1 and 0; null gives an empty string, as in the analog case.
		DigitalProbeProvider digital = new DigitalProbeProvider("d", () -> true);
		assertEquals("1", digital.valueAsString(true));
		assertEquals("0", digital.valueAsString(false));
		assertEquals("", digital.valueAsString(null));
	}

	@Test
	void rendererMapsTimeAndValueToPixels() throws Exception {
		Probe probe = new Probe(new AnalogProbeProvider("p", () -> 0d));
		probe.strokeProperty().set(Color.RED);
		probe.setStrokeWidth(3);
		// With scale 2 and offset 1 each sample of 2 plots at 2 × 2 + 1 = 5 units; eleven samples
		// run from 1500 to 2500 ms in 100 ms steps.
		probe.setScale(2);
		probe.setOffset(1);
		Timeline timeline = new Timeline();
		timeline.addProble(probe);
		for (long t = 1500; t <= 2500; t += 100) {
			timeline.addValues(t, new double[] {2});
		}
		// Only the canvas drawing and snapshot need the JavaFX thread; the PixelReader is returned
		// so the pixels can be checked on the test thread.
		PixelReader pixels = Fx.call(() -> {
			Canvas canvas = new Canvas(200, 100);
			// x = ((t - 1000) / 100 - 2) * 10 runs 30..130; y = 100 - (2 * 2 + 1 - 0) * 10 = 50
			probe.getRenderer().drawLine(canvas.getGraphicsContext2D(), 0, 1000, 100, 0, 100, 10, 10, 2, 0, timeline, 0, false);
			return canvas.snapshot(null, null).getPixelReader();
		});
		// Points just inside both ends of the expected 30..130 run on row 50 are red.
		assertTrue(isRed(pixels.getColor(35, 50)));
		assertTrue(isRed(pixels.getColor(125, 50)));
		// Pixels before 30, after 130, and 10 rows above the line stay unpainted, so the line is
		// neither longer than expected nor shifted.
		assertTrue(!isRed(pixels.getColor(20, 50)) && !isRed(pixels.getColor(140, 50)) && !isRed(pixels.getColor(80, 40)));
	}

	/**
	 * Loose thresholds let the check accept stroke pixels that antialiasing has blended with the
	 * background.
	 */
	static boolean isRed(Color c) {
		return c.getRed() > 0.7 && c.getGreen() < 0.4 && c.getBlue() < 0.4 && c.getOpacity() > 0.5;
	}
}
