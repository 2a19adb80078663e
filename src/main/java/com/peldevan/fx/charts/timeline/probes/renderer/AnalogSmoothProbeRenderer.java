/*
 * Draws one timeline probe as a smoothed curve. Samples from indexBeg onward become points of time
 * units and scaled, offset values. Helper.subdividePoints refines them with the argument 24, and
 * the result is stroked as one canvas path mapped to pixels through the viewport offsets and
 * scales, with y measured upward from the baseline.
 */
package com.peldevan.fx.charts.timeline.probes.renderer;

import com.peldevan.fx.charts.timeline.ITimeline;
import com.peldevan.fx.charts.timeline.probes.Probe;
import com.peldevan.fx.charts.tools.Helper;
import com.peldevan.fx.charts.tools.Point;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.canvas.GraphicsContext;
import javafx.scene.paint.Color;

public class AnalogSmoothProbeRenderer implements IProbeRenderer {

    @Override
    public void drawLine(GraphicsContext context, int indexBeg, long iTimeBase, int iTimeScale, double startPx, double baseline, double xScale, double yScale, double xOfs, double yOfs, ITimeline timeline, int probeIndex, boolean showSymbols) {
        double xLastPx = 0D;
        double yLastPx = baseline;

        final Probe probe = (Probe) timeline.getProbes().get(probeIndex);

        context.setStroke(probe.getStroke());
        context.setLineWidth(probe.getStrokeWidth());
        context.setFill(Color.TRANSPARENT);

        // The list is sized for every timestamp, though only those from indexBeg on are added.
        List<Point> pointList = new ArrayList<>(timeline.getTimestampsCount());

        for (int i = indexBeg; i < timeline.getTimestampsCount(); i++) {
            final double xTime = (double) (timeline.getTimestamp(i) - iTimeBase) / iTimeScale;
            final double sample = timeline.getValue(probeIndex, i) * probe.getScale() + probe.getOffset();

            // Points stay in data units, and the pixel mapping is applied only after smoothing.
            pointList.add(new Point(xTime, sample));
        }

        // apply smoothing
        Point[] smoothPoints = Helper.subdividePoints(pointList.toArray(new Point[0]), 24);

        // Starting a new path keeps earlier segments from being stroked again with this probe's
        // style.
        context.beginPath();
        for (final Point point : smoothPoints) {
            // Null entries in the smoothed array are skipped.
            if (point != null) {
                context.lineTo((point.getX() - xOfs) * xScale, baseline - ((point.getY() - yOfs) * yScale));
            }
        }
        context.stroke();

        if (showSymbols) {
            drawSymbols(probe);
        }
    }

    private void drawSymbols(Probe probe) {
    }
}
