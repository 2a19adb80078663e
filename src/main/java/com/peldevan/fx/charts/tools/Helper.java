package com.peldevan.fx.charts.tools;

import java.math.BigDecimal;

import javafx.scene.paint.Color;

/**
 * Small maths and colour helpers shared by the axes, grids, panes and renderers.
 */
public class Helper {

	private Helper() {
	}

	public static int clamp(final int MIN, final int MAX, final int VALUE) {
		if (VALUE < MIN) {
			return MIN;
		}
		if (VALUE > MAX) {
			return MAX;
		}
		return VALUE;
	}

	/**
	 * Comparisons with a NaN bound are false, so a NaN bound lets the value through.
	 */
	public static double clamp(final double MIN, final double MAX, final double VALUE) {
		if (VALUE < MIN) {
			return MIN;
		}
		if (VALUE > MAX) {
			return MAX;
		}
		return VALUE;
	}

	public static Color getColorWithOpacity(final Color COLOR, final double OPACITY) {
		return Color.color(COLOR.getRed(), COLOR.getGreen(), COLOR.getBlue(), clamp(0d, 1d, OPACITY));
	}

	/**
	 * Rounds a range to 1, 2, 5 or 10 times a power of ten. With ROUND the nearest such number is
	 * taken, otherwise the next one up. For example, 6 gives 10, and with ROUND 22.2 gives 20.
	 */
	public static double calcNiceNumber(final double RANGE, final boolean ROUND) {
		int exponent = (int) Math.floor(Math.log10(RANGE));
		double fraction = RANGE / Math.pow(10, exponent);
		double niceFraction;
		if (ROUND) {
			if (fraction < 1.5) {
				niceFraction = 1;
			} else if (fraction < 3) {
				niceFraction = 2;
			} else if (fraction < 7) {
				niceFraction = 5;
			} else {
				niceFraction = 10;
			}
		} else {
			if (fraction <= 1) {
				niceFraction = 1;
			} else if (fraction <= 2) {
				niceFraction = 2;
			} else if (fraction <= 5) {
				niceFraction = 5;
			} else {
				niceFraction = 10;
			}
		}
		return BigDecimal.valueOf(niceFraction).scaleByPowerOfTen(exponent).doubleValue();
	}

	/**
	 * Smooths a polyline with a Catmull-Rom spline through every given point, adding SUBDIVISIONS
	 * points per segment. The end points are repeated as outer control points. Points that come out
	 * NaN (a NaN sample or its neighbours) are left null. Fewer than three points are returned
	 * unchanged.
	 */
	public static Point[] subdividePoints(final Point[] POINTS, final int SUBDIVISIONS) {
		if (POINTS.length < 3 || SUBDIVISIONS < 1) {
			return POINTS;
		}
		Point[] result = new Point[(POINTS.length - 1) * SUBDIVISIONS + 1];
		for (int i = 0; i < POINTS.length - 1; i++) {
			Point p0 = POINTS[i == 0 ? i : i - 1];
			Point p1 = POINTS[i];
			Point p2 = POINTS[i + 1];
			Point p3 = POINTS[i + 2 < POINTS.length ? i + 2 : i + 1];
			for (int j = 0; j < SUBDIVISIONS; j++) {
				double t = (double) j / SUBDIVISIONS;
				result[i * SUBDIVISIONS + j] = valid(new Point(catmullRom(p0.getX(), p1.getX(), p2.getX(), p3.getX(), t),
						catmullRom(p0.getY(), p1.getY(), p2.getY(), p3.getY(), t)));
			}
		}
		result[result.length - 1] = valid(POINTS[POINTS.length - 1]);
		return result;
	}

	private static double catmullRom(double p0, double p1, double p2, double p3, double t) {
		double t2 = t * t;
		double t3 = t2 * t;
		return 0.5 * ((2 * p1) + (p2 - p0) * t + (2 * p0 - 5 * p1 + 4 * p2 - p3) * t2 + (3 * p1 - p0 - 3 * p2 + p3) * t3);
	}

	private static Point valid(Point point) {
		return Double.isNaN(point.getX()) || Double.isNaN(point.getY()) ? null : point;
	}
}
