/*
 * Three choices for how tick labels are oriented.
 */
package com.peldevan.fx.charts;

public enum TickLabelOrientation {
	ORTHOGONAL(), HORIZONTAL(), TANGENT()
}
