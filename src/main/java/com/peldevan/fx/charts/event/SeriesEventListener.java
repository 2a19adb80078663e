package com.peldevan.fx.charts.event;

/**
 * Receives the events of a series.
 */
public interface SeriesEventListener<T> {
	void onModelEvent(SeriesEvent<T> event);
}
