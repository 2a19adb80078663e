/*
 * Contract for a chart area: its background paint, its JavaFX region, and a redraw request.
 */
package com.peldevan.fx.charts;

import javafx.scene.layout.Region;
import javafx.scene.paint.Paint;

public interface IChartArea {
	Paint getChartBackgroundPaint();
	
	void setChartBackgroundPaint(Paint paint);
	
	Region getRegion();
	
	void redraw();
}
