/*
 * A single method with no arguments or result, usable as a lambda.
 */
package com.peldevan.fx.charts.timeline;

@FunctionalInterface
public interface Pulse {
	
	void pulse();

}
