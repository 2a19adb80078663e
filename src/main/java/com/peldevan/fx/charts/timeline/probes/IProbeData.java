package com.peldevan.fx.charts.timeline.probes;

import com.peldevan.fx.charts.data.ISymbolData;

import javafx.beans.property.DoubleProperty;

/**
 * The interface to extend {@link ISymbolData} to provide access to the Y values in
 * the timeline chart(s).
 */
public interface IProbeData extends ISymbolData {
    /**
     * Used to get the Y value from the current IProbeData.
     *
     * @return the Y value encapsulated inside the current {@link IProbeData IProbeData}
     */
    double getY();
    
    /**
     * Used to set the Y value from the current IProbeData.
     *
     * @param y value to set.
     */
    void setY(double y);
    
    /**
     * Used to get or manipulate the Y {@link javafx.beans.property.DoubleProperty
     * value} property.
     *
     * @return the y property.
     */
    DoubleProperty yProperty();
}
