package com.peldevan.fx.charts;

import javafx.geometry.Orientation;

/**
 *  Exposes the axis properties needed to draw an own axis layer.
 */
public interface IAxis {
	/**
	 * Returns the orientation of axis (horizontal/vertical)
	 */
	Orientation getOrientation();
	/**
	 * Returns the position of axis.
	 * @return position of the axis
	 */
	Position getPosition();
	/**
	 * Returns the value for the low end of the range.
	 */
	double getMinValue();
	
	/**
	 * Returns the value for the high end of the range.
	 */
	double getMaxValue();
	
	/**
	 * Returns the range of the axis
	 */
	double getRange();
	/**
	 * Returns the pixel value of the start point of the axis.
	 * 0 for the top of the chart_area for vertical axis.
	 * 0 for the start of the chart_area for horizontal axis
	 */
	double getZeroPosition();
}
