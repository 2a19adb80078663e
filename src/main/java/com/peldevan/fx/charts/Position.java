/*
 * Five placements an axis can report through its getPosition method.
 */
package com.peldevan.fx.charts;

public enum Position {
	TOP, RIGHT, BOTTOM, LEFT, CENTER
}
