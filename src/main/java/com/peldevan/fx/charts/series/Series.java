package com.peldevan.fx.charts.series;

import com.peldevan.fx.charts.event.SeriesEvent;
import com.peldevan.fx.charts.event.SeriesEventListener;
import com.peldevan.fx.charts.event.SeriesEventType;

import java.util.concurrent.CopyOnWriteArrayList;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;

/**
 * Base of a drawable series: name, unit, stroke and stroke width, and the listeners that the
 * series tells when it needs a redraw or an auto scale.
 *
 * @param <T> the concrete series type, handed to the listeners as the event model
 */
public abstract class Series<T> {

	/**
	 * The event a series fires when a change of its own needs the chart redrawn.
	 */
	@SuppressWarnings("unchecked")
	protected final SeriesEvent<T> REFRESH = new SeriesEvent<>((T) this, SeriesEventType.REDRAW);

	private final StringProperty name = new SimpleStringProperty(this, "name", "");
	private final StringProperty unit = new SimpleStringProperty(this, "unit", "");
	/** The default stroke is a Color, because callers cast it. */
	private final ObjectProperty<Paint> stroke = new SimpleObjectProperty<>(this, "stroke", Color.BLACK);
	private final DoubleProperty strokeWidth = new SimpleDoubleProperty(this, "strokeWidth", 1d);

	private final CopyOnWriteArrayList<SeriesEventListener<T>> listeners = new CopyOnWriteArrayList<>();

	public String getName() {
		return name.get();
	}

	public void setName(String value) {
		name.set(value);
	}

	public StringProperty nameProperty() {
		return name;
	}

	public String getUnit() {
		return unit.get();
	}

	public void setUnit(String value) {
		unit.set(value);
	}

	public StringProperty unitProperty() {
		return unit;
	}

	public Paint getStroke() {
		return stroke.get();
	}

	public ObjectProperty<Paint> strokeProperty() {
		return stroke;
	}

	public double getStrokeWidth() {
		return strokeWidth.get();
	}

	public void setStrokeWidth(double value) {
		strokeWidth.set(value);
	}

	public DoubleProperty strokeWidthProperty() {
		return strokeWidth;
	}

	public void addSeriesEventListener(SeriesEventListener<T> listener) {
		listeners.addIfAbsent(listener);
	}

	public void removeSeriesEventListener(SeriesEventListener<T> listener) {
		listeners.remove(listener);
	}

	protected void fireSeriesEvent(SeriesEvent<T> event) {
		for (SeriesEventListener<T> listener : listeners) {
			listener.onModelEvent(event);
		}
	}

	/**
	 * Asks the chart to scale this series to its visible range.
	 */
	@SuppressWarnings("unchecked")
	public void autoScaleRequest() {
		fireSeriesEvent(new SeriesEvent<>((T) this, SeriesEventType.AUTO_SCALE));
	}
}
