/*
 * Turns a min/max range and the layout size into a pixel scale, and paints the axis line, ticks
 * and labels onto one canvas. Size listeners call resize(), which refreshes the tick spaces under
 * auto scale, derives stepSize, publishes zero's pixel through setZeroPosition, sizes the canvas
 * and redraws. drawAxis walks the multiples of the minor tick space within the range in BigDecimal
 * steps and styles each one as a major, medium or minor tick.
 */
package com.peldevan.fx.charts;

import com.peldevan.fx.charts.font.Fonts;
import com.peldevan.fx.charts.tools.Helper;

import java.math.BigDecimal;
import java.math.RoundingMode;

import javafx.geometry.Orientation;
import javafx.geometry.VPos;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Paint;
import javafx.scene.text.TextAlignment;

/**
 * Numeric axis drawn on a canvas. Values run bottom to top on a vertical axis and left to right on
 * a horizontal one. With auto scale the tick spaces follow the range.
 */
public class DefaultAxis extends AAxis {

	private static final double MIN_MAJOR_LINE_WIDTH = 1.0;
	private static final double MIN_MEDIUM_LINE_WIDTH = 0.75;
	private static final double MIN_MINOR_LINE_WIDTH = 0.50;
	/**
	 * calcAutoScale divides by one less than these counts, so they count gaps: a nice range of 10
	 * over 9 gaps is 1.11, which rounds to a major space of 1.
	 */
	private static final int MAX_NO_OF_MAJOR_TICKS = 10;
	private static final int MAX_NO_OF_MINOR_TICKS = 10;

	private final Orientation orientation;
	private final Position position;
	private boolean autoScale;

	protected double size, width, height;
	/** Pixels per axis unit. */
	protected double stepSize;
	protected GraphicsContext axisCtx;
	private final Canvas axisCanvas;
	private final Pane pane;

	public DefaultAxis(final double MIN_VALUE, final double MAX_VALUE, final Orientation ORIENTATION, final Position POSITION) {
		super();
		orientation = ORIENTATION;
		position = POSITION;
		axisCanvas = new Canvas();
		axisCtx = axisCanvas.getGraphicsContext2D();
		pane = new Pane(axisCanvas);
		getChildren().setAll(pane);
		if (Orientation.VERTICAL == orientation) {
			// Thin across the axis and long along it; the depth later scales the font and the tick
			// lengths.
			setPrefSize(20, 250);
		} else {
			setPrefSize(250, 20);
		}
		setMinValue(MIN_VALUE);
		setMaxValue(MAX_VALUE);
		widthProperty().addListener(o -> resize());
		heightProperty().addListener(o -> resize());
	}

	public void setAutoScale(final boolean AUTO_SCALE) {
		autoScale = AUTO_SCALE;
		resize();
	}

	/**
	 * Picks about ten major ticks over the range and about ten minor ticks per major tick, each a
	 * nice number. For example, 0..6 gives major 1 and minor 0.1.
	 */
	private void calcAutoScale() {
		// A zero or negative range has no logarithm, so the nice number cannot be found and the
		// tick spaces stay as they were.
		if (getRange() <= 0) {
			return;
		}
		double niceRange = Helper.calcNiceNumber(getRange(), false);
		double majorTickSpace = Helper.calcNiceNumber(niceRange / (MAX_NO_OF_MAJOR_TICKS - 1), true);
		setMajorTickSpace(majorTickSpace);
		setMinorTickSpace(Helper.calcNiceNumber(majorTickSpace / (MAX_NO_OF_MINOR_TICKS - 1), true));
	}

	@Override
	public Orientation getOrientation() {
		return orientation;
	}

	@Override
	public Position getPosition() {
		return position;
	}

	@Override
	public double getRange() {
		return getMaxValue() - getMinValue();
	}

	@Override
	public double getValueFromMouse(double position) {
		// Inverse of toPixel: on a vertical axis pixel 0 is the maximum, so max 100 with stepSize
		// 2 turns a mouse at 50 into 75.
		return Orientation.VERTICAL == orientation ? getMaxValue() - position / stepSize : getMinValue() + position / stepSize;
	}

	/**
	 * Pixel of a value along the axis: from the top on a vertical axis, from the left otherwise.
	 */
	private double toPixel(double value) {
		return Orientation.VERTICAL == orientation ? (getMaxValue() - value) * stepSize : (value - getMinValue()) * stepSize;
	}

	@Override
	protected void resize() {
		if (autoScale) {
			calcAutoScale();
		}
		width = getWidth() - getInsets().getLeft() - getInsets().getRight();
		height = getHeight() - getInsets().getTop() - getInsets().getBottom();
		size = width < height ? width : height;
		if (width > 0 && height > 0) {
			// abs keeps the step positive when min exceeds max; a zero range makes it infinite,
			// which drawAxis refuses to draw.
			stepSize = Math.abs((Orientation.VERTICAL == orientation ? height : width) / getRange());
			setZeroPosition(toPixel(0));
			pane.setPrefSize(width, height);
			pane.relocate(getInsets().getLeft(), getInsets().getTop());
			axisCanvas.setWidth(width);
			axisCanvas.setHeight(height);
			redraw();
		}
	}

	@Override
	protected void redraw() {
		drawAxis();
	}

	protected void drawAxis() {
		// A non-positive or infinite step means there is no usable size or range yet.
		if (Double.compare(stepSize, 0) <= 0 || Double.isInfinite(stepSize)) {
			return;
		}
		// Clearing comes before the visibility check, so a hidden axis leaves an empty canvas
		// rather than its last drawing.
		axisCtx.clearRect(0, 0, width, height);
		if (!isVisible()) {
			return;
		}
		axisCtx.setFill(getAxisBackgroundColor());
		axisCtx.fillRect(0, 0, width, height);
		axisCtx.setFont(Fonts.latoLight(0.35 * size));

		boolean vertical = Orientation.VERTICAL == orientation;
		double length = vertical ? height : width;
		double depth = vertical ? width : height;
		// The axis line runs along the edge that faces the chart, and the ticks point away from it.
		double edge = Position.LEFT == position || Position.TOP == position ? depth : 0;
		double direction = edge == 0 ? 1 : -1;

		axisCtx.setStroke(getAxisColor());
		axisCtx.setLineWidth(MIN_MAJOR_LINE_WIDTH);
		strokeAlong(edge, 0, edge, length);

		double minValue = getMinValue();
		double maxValue = getMaxValue();
		// Zero gets the zero colour only when the range strictly spans it, not when zero is one of
		// the ends.
		boolean isZeroInRange = minValue < 0 && maxValue > 0;
		BigDecimal minorStep = BigDecimal.valueOf(getMinorTickSpace());
		BigDecimal mediumStep = BigDecimal.valueOf(5 * getMinorTickSpace());
		BigDecimal majorStep = BigDecimal.valueOf(getMajorTickSpace());
		// Decimals come from the major step's scale: 0.25 gives 2, while 50, which strips to a
		// negative scale, is clamped to 0.
		int decimals = Math.max(0, majorStep.stripTrailingZeros().scale());
		double majorLength = 0.25 * depth;

		// The first tick is the first multiple of the minor step at or above the minimum.
		BigDecimal tick = BigDecimal.valueOf(minValue).divide(minorStep, 0, RoundingMode.CEILING).multiply(minorStep);
		// Adding a BigDecimal step keeps ticks exact, e.g. 0.1 added three times stays 0.3, so the
		// remainder tests below find major and medium ticks.
		for (double value = tick.doubleValue(); value <= maxValue; tick = tick.add(minorStep), value = tick.doubleValue()) {
			double along = toPixel(value);
			boolean isZero = Double.compare(value, 0) == 0;
			// Major wins over medium; with minor 0.1 and major 1, the medium ticks are 0.5, 1.5
			// and so on.
			if (tick.remainder(majorStep).signum() == 0) {
				if (getMajorTickMarksVisible()) {
					axisCtx.setStroke(isZeroInRange && isZero ? getZeroColor() : getMajorTickMarkColor());
					axisCtx.setLineWidth(MIN_MAJOR_LINE_WIDTH);
					strokeAlong(edge, along, edge + direction * majorLength, along);
				}
				if (getTickLabelsVisible()) {
					Paint labelColor = isZeroInRange && isZero ? getZeroColor() : getTickLabelColor();
					// A vertical label may fill the depth left beside its tick; a horizontal one
					// may take one major space in pixels.
					drawLabel(String.format("%." + decimals + "f", value), along, length, edge + direction * (majorLength + 2),
							vertical ? depth - majorLength - 2 : getMajorTickSpace() * stepSize, labelColor);
				}
			} else if (tick.remainder(mediumStep).signum() == 0 && getMediumTickMarksVisible()) {
				axisCtx.setStroke(getMediumTickMarkColor());
				axisCtx.setLineWidth(MIN_MEDIUM_LINE_WIDTH);
				strokeAlong(edge, along, edge + direction * 0.2 * depth, along);
			} else if (getMinorTickMarksVisible()) {
				axisCtx.setStroke(getMinorTickMarkColor());
				axisCtx.setLineWidth(MIN_MINOR_LINE_WIDTH);
				strokeAlong(edge, along, edge + direction * 0.15 * depth, along);
			}
		}
	}

	/**
	 * Strokes a line given in (across, along) coordinates.
	 */
	private void strokeAlong(double across1, double along1, double across2, double along2) {
		if (Orientation.VERTICAL == orientation) {
			axisCtx.strokeLine(across1, along1, across2, along2);
		} else {
			axisCtx.strokeLine(along1, across1, along2, across2);
		}
	}

	/**
	 * Labels at either end of the axis are aligned inwards so they stay on the canvas.
	 */
	private void drawLabel(String text, double along, double length, double across, double maxWidth, Paint color) {
		axisCtx.setFill(color);
		if (Orientation.VERTICAL == orientation) {
			axisCtx.setTextAlign(Position.LEFT == position ? TextAlignment.RIGHT : TextAlignment.LEFT);
			axisCtx.setTextBaseline(along <= 0 ? VPos.TOP : along >= length ? VPos.BOTTOM : VPos.CENTER);
		} else {
			axisCtx.setTextAlign(along <= 0 ? TextAlignment.LEFT : along >= length ? TextAlignment.RIGHT : TextAlignment.CENTER);
			axisCtx.setTextBaseline(Position.TOP == position ? VPos.BOTTOM : VPos.TOP);
		}
		double x = Orientation.VERTICAL == orientation ? across : along;
		double y = Orientation.VERTICAL == orientation ? along : across;
		axisCtx.fillText(text, x, y, Math.max(1, maxWidth));
	}
}
