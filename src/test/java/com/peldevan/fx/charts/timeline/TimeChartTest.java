/*
 * Checks a TimeChart wired to its TimeChartSettings panel, and the TimeAxis arithmetic on its own.
 * Both tests run inside Fx.run, so every scene-graph call happens on the JavaFX thread. The first
 * test builds a probe, model, axes and chart and lays them out at fixed sizes. It then changes
 * settings controls, found by id or style class, and reads the resulting chart state straight
 * back.
 */
package com.peldevan.fx.charts.timeline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.peldevan.fx.charts.Fx;
import com.peldevan.fx.charts.timeline.probes.Probe;
import com.peldevan.fx.charts.timeline.probes.provider.AnalogProbeProvider;
import com.peldevan.fx.charts.timeline.settings.TimeChartSettings;

import javafx.scene.Scene;
import javafx.scene.control.CheckBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Slider;
import javafx.scene.layout.HBox;

import org.junit.jupiter.api.Test;

class TimeChartTest {

	@Test
	void timeChartWithItsSettingsPanel() throws Exception {
		Fx.run(() -> {
			// Constant value 1 with a -10..10 range; only the range matters, because it feeds the
			// autoscale numbers at the end.
			Probe probe = new Probe(new AnalogProbeProvider("p", () -> 1d, -10, 10));
			TimeChart chart = new TimeChart(new TimeChartModel(probe), new TimeAxis(), new UnitAxis(0, 100));
			TimeChartSettings settings = new TimeChartSettings(chart);
			HBox root = new HBox(chart, settings);
			// The scene is built only so the HBox belongs to one; applyCss resolves nothing for a
			// node outside a scene, and the theme padding read below comes from CSS.
			new Scene(root, 1000, 700);
			root.applyCss();
			root.resize(1000, 700);
			root.layout();
			// The chart is resized alone to 500x300 afterwards, so the layout figures below derive
			// from these numbers rather than from the HBox share.
			chart.resize(500, 300);
			chart.layout();

			// the settings' starting values are copied into the chart
			assertEquals(600, chart.getTimeAxis().getDivisionPerMilli());
			assertEquals(100, chart.getTimeAxis().getMaxValue());
			assertTrue(chart.getGrid().isVisible());

			// unit axis on the left, time axis below, grid behind the pane (the theme pads the chart)
			TimePane pane = chart.getTimePane();
			double pad = chart.getInsets().getLeft();
			// The pane starts after the left padding and a 25-pixel unit axis; with padding p, its
			// width 500 - 2p - 25 is exactly what padding and axis leave.
			assertEquals(pad + 25, pane.getLayoutX());
			assertEquals(500 - 2 * pad - 25, pane.getWidth());
			assertEquals(pad + pane.getHeight(), chart.getTimeAxis().getLayoutY());
			assertEquals(pane.getHeight(), chart.getUnitAxis().getZeroPosition(), 1e-9);
			// Child index 0 means the grid is drawn first, under every other child.
			assertEquals(0, chart.getChildren().indexOf(chart.getGrid()));
			assertEquals(100, pane.getRangeX());

			((Slider) settings.lookup("#div_count_slider")).setValue(50);
			assertEquals(50, pane.getRangeX());
			((CheckBox) settings.lookup("#grid_chk")).setSelected(false);
			assertTrue(!chart.getGrid().isVisible());
			((Slider) settings.lookup("#y_unit_to_slider")).setValue(200);
			assertEquals(200, pane.getUpperBoundY());
			settings.lookupAll(".radio-button").stream().map(RadioButton.class::cast)
					.filter(r -> r.getText().equals("COUNTER")).findFirst().get().setSelected(true);
			assertEquals(TimeAxis.TickMode.COUNTER, chart.getTimeAxis().getTicketMode());
			((Slider) settings.lookup("#y_unit_to_slider")).setValue(100);

			// unit axis 0..100, probe -10..10: scale 4.75, offset 52
			probe.autoScaleRequest();
			assertEquals(4.75, probe.getScale());
			assertEquals(52, probe.getOffset());
		});
	}

	@Test
	void timeAxisArithmetic() throws Exception {
		Fx.run(() -> {
			TimeAxis axis = new TimeAxis();
			axis.resize(250, 25);
			assertEquals(60000, axis.getTotalVisibleMilliseconds());
			assertEquals(axis.getLastTimestamp() - 60000, axis.getZeroTimestamp());
			// Position 100 of a 250-pixel axis is 0.4 of the 60000 ms span, so 24000 ms after the
			// zero timestamp.
			assertEquals(axis.getZeroTimestamp() + 24000, axis.getTimestampFromPosition(100));
			axis.setMaxValue(42.7);
			// A maximum of 42.7 yields 42 divisions: the fraction is dropped, not rounded.
			assertEquals(42, axis.getDivisionCount());
			axis.setTickLabelFormatString("mm:ss");
			// Setting a label pattern keeps the format on GMT, so time labels are not shifted by
			// the local zone.
			assertEquals("GMT", axis.getDateLogFormat().getTimeZone().getID());
		});
	}
}
