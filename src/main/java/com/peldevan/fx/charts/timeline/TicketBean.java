/*
 * Immutable mouse-position record from a time pane: a timestamp index, the pixel X of that
 * timestamp, and the pointer's x and y. MultiCellDetailsTool places its lines and popups from
 * timestampX and y.
 */
package com.peldevan.fx.charts.timeline;

public final class TicketBean {

	private int timestampIndex;
	
	private double tsX;
	private double x;
	private double y;
	
	public TicketBean(int timestampIndex, double tsX, double x, double y) {
		super();
		this.timestampIndex = timestampIndex;
		this.tsX = tsX;
		this.x = x;
		this.y = y;
	}

	public int timestampIndex() {
		return timestampIndex;
	}
	
	public double timestampX() {
		return tsX;
	}
	
	public double x() {
		return x;
	}
	
	public double y() {
		return y;
	}
	
	@Override
	public String toString() {
		return String.format("index: %s, tsX: %s, x: %s, y: %s", timestampIndex, tsX, x, y);
	}
}
