package com.peldevan.fx.charts;

import javafx.scene.layout.Region;

/**
 * Base of the chart grids, drawn behind the chart area.
 */
public abstract class AGrid extends Region {

	public abstract void redraw();
}
