/*
 * Implements the probe renderer contract, taking the same context, time base, scale, offset and
 * timeline arguments as the analog renderers so it can stand where one is expected.
 */
package com.peldevan.fx.charts.timeline.probes.renderer;

import com.peldevan.fx.charts.timeline.ITimeline;

import javafx.scene.canvas.GraphicsContext;

public class DigitalProbeRenderer implements IProbeRenderer {
    @Override
    public void drawLine(GraphicsContext context, int indexBeg, long iTimeBase, int iTimeScale, double startPx, double baseline, double xScale, double yScale, double xOfs, double yOfs, ITimeline timeline, int probeIndex, boolean showSymbols) {
        // TODO draw digital sample
    }
}
