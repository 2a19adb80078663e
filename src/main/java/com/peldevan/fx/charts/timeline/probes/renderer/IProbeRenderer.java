package com.peldevan.fx.charts.timeline.probes.renderer;

import com.peldevan.fx.charts.timeline.ITimeline;

import javafx.scene.canvas.GraphicsContext;

/**
 * The renderers shown read samples from lastOverVScreen to the last timestamp. They map x to ((t -
 * iTimeBase) / iTimeScale - xOfs) * xScale and y to baseline - (value * scale + offset - yOfs) *
 * yScale. Example: t 1500, base 1000, time scale 100, xOfs 2 and xScale 10 give x = 30.
 */
public interface IProbeRenderer {
    /**
     * Draw the connection line in the viewport.
     *
     * @param context          the context to paint
     * @param lastOverVScreen  the index of the first timestamp to draw
     * @param iTimeBase        the time subtracted from each timestamp
     * @param iTimeScale       the divisor applied to each shifted timestamp
     * @param startPx          the x-pixel where to start with drawing
     * @param baseline         the y-pixel which represents the y-offset line
     * @param xScale           the scaling property
     * @param yScale           the scaling property
     * @param xOfs             the x-offset property
     * @param yOfs             the y-offset property
     * @param timeline         the reference to the timeline
     * @param probeIndex       the index of the probe to draw
     * @param showSymbols      flag whether to draw symbols
     */
    void drawLine(GraphicsContext context, int lastOverVScreen, long iTimeBase, int iTimeScale, double startPx, double baseline, double xScale, double yScale, double xOfs, double yOfs, ITimeline timeline, int probeIndex, boolean showSymbols);
}
