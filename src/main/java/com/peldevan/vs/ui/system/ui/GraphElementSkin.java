/*
 * Puts a time chart into the central area of a graph element's skin, with minute:second tick
 * labels and a single cell named Vout.
 */
package com.peldevan.vs.ui.system.ui;

import com.peldevan.fx.charts.timeline.MultiTimeChart;
import com.peldevan.fx.charts.timeline.TimeChartModel;
import com.peldevan.fx.grapheditor.skins.DefaultElementSkin;
import com.peldevan.system.core.elements.GraphElement;

public class GraphElementSkin extends DefaultElementSkin {

	private MultiTimeChart timeChart = new MultiTimeChart();
	
	public GraphElementSkin(GraphElement element) {
		super(element);
		
		// Builds the chart on a fresh TimeChartModel, replacing the instance that the field
		// initializer created.
		timeChart = new MultiTimeChart(new TimeChartModel());
		timeChart.getTimeAxis().setTickLabelFormatString("mm:ss");
		timeChart.createCell("Vout", 0, 0.0, 6.0);

		addToCentral(timeChart);
	}

}
