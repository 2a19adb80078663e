/*
 * Draws one timeline probe as straight segments between successive samples. Each timestamp is
 * shifted by the time base and divided by the time scale, and each value gets the probe's scale
 * and offset. Both are then mapped to pixels through the viewport offsets and scales, with y
 * measured upward from the baseline.
 */
package com.peldevan.fx.charts.timeline.probes.renderer;

import com.peldevan.fx.charts.timeline.ITimeline;
import com.peldevan.fx.charts.timeline.probes.Probe;

import javafx.scene.canvas.GraphicsContext;
import javafx.scene.paint.Color;

public class AnalogProbeRenderer implements IProbeRenderer {

    @Override
    public void drawLine(GraphicsContext context, int indexBeg, long iTimeBase, int iTimeScale, double startPx, double baseline, double xScale, double yScale, double xOfs, double yOfs, ITimeline timeline, int probeIndex, boolean showSymbols) {
        double xLastPx = 0D;
        double yLastPx = baseline;

        final Probe probe = (Probe) timeline.getProbes().get(probeIndex);

        context.setStroke(probe.getStroke());
        context.setLineWidth(probe.getStrokeWidth());
        context.setFill(Color.TRANSPARENT);

        for (int i = indexBeg; i < timeline.getTimestampsCount(); i++) {
            // The cast applies before the division, so timestamp 1500, base 1000 and scale 100
            // give 5.0, and any fraction is kept.
            final double xTime = (double) (timeline.getTimestamp(i) - iTimeBase) / iTimeScale;

            final double sample = timeline.getValue(probeIndex, i) * probe.getScale() + probe.getOffset();

            final double xPx = (xTime - xOfs) * xScale;
            final double yPx = baseline - ((sample - yOfs) * yScale);

            // The first segment starts at the first point itself
            if (i <= indexBeg) {
                xLastPx = xPx;
                yLastPx = yPx;
            }

            context.strokeLine(xLastPx, yLastPx, xPx, yPx);

            xLastPx = xPx;
            yLastPx = yPx;
        }

        if (showSymbols) {
            drawSymbols(probe);
        }
    }

    private void drawSymbols(Probe probe) {
    }
}
