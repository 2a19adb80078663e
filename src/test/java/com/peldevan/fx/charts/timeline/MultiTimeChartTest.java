/*
 * Checks MultiTimeChart on the JavaFX thread: probes join cells by name, cell ranges widen to
 * their probes, and the pulse timer drives timeline sampling. It also covers the multi-cell
 * details popup on hover, pixel checks that each cell draws only its own group, and auto-scaling a
 * probe into its cell's axis. Sampling runs live, so the test polls for timestamps and stops the
 * timer before reading results.
 */
package com.peldevan.fx.charts.timeline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.peldevan.fx.charts.Fx;
import com.peldevan.fx.charts.timeline.probes.Probe;
import com.peldevan.fx.charts.timeline.probes.provider.AnalogProbeProvider;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.image.PixelReader;
import javafx.scene.image.WritableImage;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.paint.Color;

import org.junit.jupiter.api.Test;

class MultiTimeChartTest {

	/**
	 * Builds a probe with unit " U", a value range and format "0.0", coloured so snapshots can
	 * tell probes apart.
	 */
	private static Probe probe(String name, java.util.function.Supplier<Double> supplier, double min, double max, Color color) {
		Probe probe = new Probe(new AnalogProbeProvider(name, supplier, " U", min, max, "0.0"));
		probe.strokeProperty().set(color);
		return probe;
	}

	/**
	 * Snapshots the node and scans every pixel, returning true at the first colour the predicate
	 * accepts.
	 */
	private static boolean contains(Node node, Predicate<Color> test) {
		WritableImage image = node.snapshot(null, null);
		PixelReader pixels = image.getPixelReader();
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				if (test.test(pixels.getColor(x, y))) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	void cellsSampleTheirProbesOnEachPulseAndDrawThem() throws Exception {
		AtomicInteger counter = new AtomicInteger();
		// Each supplier call increments the counter, so VOUT yields 1, 2, 3, 4, 5, 0, 1 and so on.
		Probe vout = probe("VOUT", () -> (double) (counter.incrementAndGet() % 6), 0, 8, Color.RED);
		Probe iout = probe("Iout", () -> 2d, -2, 15, Color.BLUE);
		Probe other = probe("Other", () -> 1d, 0, 1, Color.GREEN);
		TimeChartModel model = new TimeChartModel();
		AtomicReference<DetailsTool> details = new AtomicReference<>();
		MultiTimeChart chart = Fx.call(() -> {
			MultiTimeChart c = new MultiTimeChart(new TimeChartModel());
			details.set(DetailsTool.installMultiCellDetailsMouseOver(c));
			c.getTimeAxis().setTickLabelFormatString("mm:ss");
			c.setModel(model);
			// The second argument is the group id given to matching probes (Vout 1, Iout 2); the
			// range 0..6 widens to the probe's 0..8.
			c.createCell("Vout", 1, 0, 6);
			c.createCell("Iout", 2, 0, 10);
			model.addProbes(vout, iout, other);
			// A scene, size, CSS and layout give the chart real dimensions before sampling and
			// snapshots.
			new Scene(c, 600, 400);
			c.resize(600, 400);
			c.applyCss();
			c.layout();
			// 100 divisions of 10 ms: a one second window
			c.getTimeAxis().divisionPerMilliProperty().set(10);
			c.setSampleModel(true);
			c.getPulseTimer().start();
			return c;
		});
		// Polls up to 100 times at 100 ms until three timestamps exist.
		for (int i = 0; i < 100 && Fx.call(() -> chart.getTimeline().getTimestampsCount()) < 3; i++) Thread.sleep(100);
		Fx.run(() -> chart.getPulseTimer().stop());

		// a probe joins the cell of its name, ignoring case; the cell range widens to its probes
		assertEquals(1, vout.getGroupID());
		assertEquals(2, iout.getGroupID());
		// "Other" matches no cell, so its group stays -1.
		assertEquals(-1, other.getGroupID());
		MultiTimeChart.TimePaneCell voutCell = chart.getChartCells().get(0);
		MultiTimeChart.TimePaneCell ioutCell = chart.getChartCells().get(1);
		assertEquals(0, voutCell.getUnitAxis().getMinValue());
		assertEquals(8, voutCell.getUnitAxis().getMaxValue());
		assertEquals(-2, ioutCell.getTimePane().getLowerBoundY());
		assertEquals(15, ioutCell.getTimePane().getUpperBoundY());

		ITimeline timeline = chart.getTimeline();
		int count = timeline.getTimestampsCount();
		assertTrue(count >= 3, "samples: " + count);
		for (int i = 1; i < count; i++) {
			// One supplier call per sample, so each VOUT value is the previous one plus 1 mod 6,
			// Iout stays 2, and timestamps rise strictly.
			assertEquals((timeline.getValue(0, i - 1) + 1) % 6, timeline.getValue(0, i));
			assertEquals(2d, timeline.getValue(1, i));
			assertTrue(timeline.getTimestamp(i) > timeline.getTimestamp(i - 1));
		}
		// Format "0.0" gives one digit, a point and one digit for the values 0..5.
		assertTrue(Fx.call(() -> vout.valueAsStringProperty().get()).matches("\\d\\.\\d"));

		// hovering a cell under the multi-cell details tool shows that cell's popup
		assertTrue(Fx.call(() -> {
			TimePane pane = voutCell.getTimePane();
			// Moves a synthetic mouse leftwards from the right edge until the pane reports a
			// ticker, i.e. the pointer is over sampled data.
			for (double x = pane.getWidth() - 1; x > 0 && pane.getMouseTickerProperty().get() == null; x--) {
				pane.getOnMouseMoved().handle(new MouseEvent(MouseEvent.MOUSE_MOVED, x, 10, x, 10, MouseButton.NONE, 0,
						false, false, false, false, false, false, false, false, false, false, null));
			}
			return details.get().getChildren().stream().anyMatch(n -> n instanceof DetailsPopup && n.isVisible());
		}));

		// each cell draws only the probes of its group
		assertTrue(voutCell.getTimePane().getWidth() > 500);
		// Red (VOUT) shows in its cell and blue (Iout) does not; blue shows in the Iout cell, and
		// green from the ungrouped probe shows nowhere.
		assertTrue(Fx.call(() -> contains(voutCell.getTimePane(), c -> c.getRed() > 0.7 && c.getGreen() < 0.4 && c.getBlue() < 0.4)));
		assertTrue(Fx.call(() -> !contains(voutCell.getTimePane(), c -> c.getBlue() > 0.7 && c.getRed() < 0.4)));
		assertTrue(Fx.call(() -> contains(ioutCell.getTimePane(), c -> c.getBlue() > 0.7 && c.getRed() < 0.4 && c.getGreen() < 0.4)));
		assertTrue(Fx.call(() -> !contains(ioutCell.getTimePane(), c -> c.getGreen() > 0.4 && c.getRed() < 0.4 && c.getBlue() < 0.4)));
	}

	@Test
	void autoScaleRequestScalesTheProbeToItsCell() throws Exception {
		Fx.run(() -> {
			TimeChartModel model = new TimeChartModel();
			MultiTimeChart chart = new MultiTimeChart(model);
			chart.createCell("Vout", 1, 0, 6);
			chart.createCell("Temp", 4, 0, 100);
			Probe temp = probe("temp", () -> 1d, -10, 10, Color.RED);
			Probe lost = probe("lost", () -> 1d, -10, 10, Color.RED);
			model.addProbes(temp, lost);
			assertEquals(-10, chart.getChartCells().get(1).getUnitAxis().getMinValue());

			// cell axis -10..100: scale round(110 / 21 * 4) / 4 = 5.25, offset -10 + round(110 * 11 / 21) = 48
			temp.autoScaleRequest();
			assertEquals(5.25, temp.getScale());
			assertEquals(48, temp.getOffset());
			lost.autoScaleRequest();
			// "lost" matches no cell, so rescaling leaves scale 1 and offset 0.
			chart.scaleAllProbesToVisible();
			assertEquals(1, lost.getScale());
			assertEquals(0, lost.getOffset());

			// Removing by "temp" drops the "Temp" cell, leaving one cell and one pane child.
			chart.removeCell("temp");
			assertEquals(1, chart.getChartCells().size());
			assertEquals(1, chart.getPane().getChildren().size());
		});
	}
}
