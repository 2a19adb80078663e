package com.peldevan.fx.charts.event;

/**
 * What a series asks its chart to do: redraw, or scale the series to the visible range.
 */
public enum SeriesEventType {
	REDRAW, AUTO_SCALE
}
