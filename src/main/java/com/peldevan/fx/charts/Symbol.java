/*
 * Six marker choices, where NONE stands for no marker.
 */
package com.peldevan.fx.charts;

public enum Symbol {
	NONE(), CIRCLE(), SQUARE(), TRIANGLE(), STAR(), CROSS();

}
