package com.peldevan.fx.charts.data;

/**
 * Marker for chart data that can be shown with a symbol.
 */
public interface ISymbolData {
}
