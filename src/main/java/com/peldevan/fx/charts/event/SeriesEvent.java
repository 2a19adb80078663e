package com.peldevan.fx.charts.event;

/**
 * Event raised by a series, carrying the series and the event type.
 */
public class SeriesEvent<T> {
	private final T model;
	private final SeriesEventType type;

	public SeriesEvent(T model, SeriesEventType type) {
		this.model = model;
		this.type = type;
	}

	public T getModel() {
		return model;
	}

	public SeriesEventType getType() {
		return type;
	}
}
