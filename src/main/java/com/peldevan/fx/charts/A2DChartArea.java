/*
 * Gives chart areas a canvas that tracks the region's content box, and the axis bounds they draw
 * against. Size listeners call resize(), which stores width, height and size for subclasses and
 * sizes the canvas only while both sides are positive. Setting the background paint or the
 * zero-reference flag only redraws. Subclasses put their drawing in redraw() and their scaling in
 * onResize().
 */
package com.peldevan.fx.charts;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.value.ChangeListener;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;

/**
 * Resizable chart area drawing on one canvas. The canvas follows the content size; each resize
 * and each change of the upper X bound or of a Y bound calls onResize() and then redraw().
 */
public abstract class A2DChartArea extends Region implements I2DChartArea {

	private static final double MINIMUM_SIZE = 50;
	private static final double PREFERRED_SIZE = 250;

	protected GraphicsContext ctx;
	/**
	 * Content width, height and smaller side as last set by resize(); subclasses read them when
	 * drawing, and they keep their old values while a side is not positive.
	 */
	protected double size, width, height;

	private final Canvas canvas;
	private final Pane pane;

	private Paint chartBackgroundPaint = Color.TRANSPARENT;
	private boolean referenceZero;
	private double lowerBoundX;
	/**
	 * The upper X and both Y bounds are properties so a chart can bind them, as A2DChart binds the
	 * upper X bound to its horizontal axis; the lower X bound is a plain field.
	 */
	private final DoubleProperty upperBoundX = new SimpleDoubleProperty(this, "upperBoundX");
	private final DoubleProperty lowerBoundY = new SimpleDoubleProperty(this, "lowerBoundY");
	private final DoubleProperty upperBoundY = new SimpleDoubleProperty(this, "upperBoundY");

	public A2DChartArea() {
		canvas = new Canvas();
		ctx = canvas.getGraphicsContext2D();
		pane = new Pane(canvas);
		getChildren().setAll(pane);

		widthProperty().addListener(o -> resize());
		heightProperty().addListener(o -> resize());
		// A ChangeListener runs only on a real change, so setting a bound to its current value
		// does not redraw; unlike resize(), it runs even while the area has no positive size.
		ChangeListener<Number> rescale = (o, ov, nv) -> {
			onResize();
			redraw();
		};
		upperBoundX.addListener(rescale);
		lowerBoundY.addListener(rescale);
		upperBoundY.addListener(rescale);
	}

	@Override
	protected double computeMinWidth(double height) {
		return MINIMUM_SIZE;
	}

	@Override
	protected double computeMinHeight(double width) {
		return MINIMUM_SIZE;
	}

	@Override
	protected double computePrefWidth(double height) {
		return PREFERRED_SIZE;
	}

	@Override
	protected double computePrefHeight(double width) {
		return PREFERRED_SIZE;
	}

	/**
	 * Content size is the layout size minus insets, and size the smaller side. Nothing is sized or
	 * drawn while a side is not positive.
	 */
	protected void resize() {
		width = getWidth() - getInsets().getLeft() - getInsets().getRight();
		height = getHeight() - getInsets().getTop() - getInsets().getBottom();
		// For example, a 300 by 200 content box gives size 200.
		size = width < height ? width : height;
		if (width > 0 && height > 0) {
			pane.setPrefSize(width, height);
			pane.relocate(getInsets().getLeft(), getInsets().getTop());
			canvas.setWidth(width);
			canvas.setHeight(height);
			onResize();
			redraw();
		}
	}

	/**
	 * Hook for subclasses, run before redraw() on resize and on bound changes.
	 */
	protected void onResize() {
	}

	@Override
	public void redraw() {
	}

	@Override
	public Paint getChartBackgroundPaint() {
		return chartBackgroundPaint;
	}

	@Override
	public void setChartBackgroundPaint(Paint paint) {
		chartBackgroundPaint = paint;
		redraw();
	}

	@Override
	public Region getRegion() {
		return this;
	}

	@Override
	public boolean isReferenceZero() {
		return referenceZero;
	}

	@Override
	public void setReferenceZero(boolean zeroReference) {
		referenceZero = zeroReference;
		redraw();
	}

	@Override
	public double getLowerBoundX() {
		return lowerBoundX;
	}

	@Override
	public void setLowerBoundX(double value) {
		// A plain field has no listener, so this setter calls onResize() and redraw() itself, even
		// when the value is unchanged.
		lowerBoundX = value;
		onResize();
		redraw();
	}

	@Override
	public double getUpperBoundX() {
		return upperBoundX.get();
	}

	@Override
	public void setUpperBoundX(double value) {
		upperBoundX.set(value);
	}

	@Override
	public DoubleProperty upperBoundXProperty() {
		return upperBoundX;
	}

	@Override
	public double getLowerBoundY() {
		return lowerBoundY.get();
	}

	@Override
	public void setLowerBoundY(double value) {
		lowerBoundY.set(value);
	}

	public DoubleProperty lowerBoundYProperty() {
		return lowerBoundY;
	}

	@Override
	public double getUpperBoundY() {
		return upperBoundY.get();
	}

	@Override
	public void setUpperBoundY(double value) {
		upperBoundY.set(value);
	}

	public DoubleProperty upperBoundYProperty() {
		return upperBoundY;
	}

	/**
	 * Bounds 0 and 60 give 60; the result is negative when the bounds are reversed and zero when
	 * they are equal.
	 */
	public double getRangeX() {
		return getUpperBoundX() - getLowerBoundX();
	}

	public double getRangeY() {
		return getUpperBoundY() - getLowerBoundY();
	}
}
