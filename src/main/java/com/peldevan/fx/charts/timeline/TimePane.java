package com.peldevan.fx.charts.timeline;

import com.peldevan.fx.charts.A2DChartArea;
import com.peldevan.fx.charts.PulseTimer;
import com.peldevan.fx.charts.timeline.probes.Probe;
import com.peldevan.fx.charts.tools.Helper;
import com.peldevan.fx.charts.tools.Point;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.scene.Cursor;
import javafx.scene.paint.Color;

/**
 * The area for custom drawings for the TimeChart
 *
 */
public class TimePane extends A2DChartArea {

    private static final double MIN_SYMBOL_SIZE = 2D;
    /**
     * Bounds for symbolSize. For example, size 250 gives 4, size 100 gives 1.6 and is raised to 2,
     * and size 500 gives 8 and is cut to 6.
     */
    private static final double MAX_SYMBOL_SIZE = 6D;

    /** Time axis ratio */
    private double scaleX;

    /** Value axis ratio */
    private double scaleY;

    /** Size of the point symbols */
    private double symbolSize;

    /** Timeline holds samples */
    private ITimeline timeline;

    /** Time axis coordinate */
    private TimeAxis timeAxis;

    /** Shared pulse timer */
    private PulseTimer pulseTimer;

    /** Mouse position */
    private Point mousePosition = null;

    /** Holds mouse moved ticket */
    private ReadOnlyObjectWrapper<TicketBean> mouseTicker;

    /** The last touched timestamp position */
    int lastTimestampIndex = 0;

    /**
     * Only probes with the same group ID are drawn by this pane.
     */
    private int groupID = 0;

    public TimePane(TimeAxis timeAxis) {
        this(timeAxis, 0);
    }

    public TimePane(TimeAxis timeAxis, int groupID) {
        super();
        this.timeAxis = timeAxis;
        this.groupID = groupID;
        scaleX = 1D;
        scaleY = 1D;
        symbolSize = MIN_SYMBOL_SIZE;

        installMouse();
    }

    /**
     * Installs mouse handlers
     */
    private void installMouse() {
        mouseTicker = new ReadOnlyObjectWrapper<>();
        setMouseTransparent(false);
        setCursor(Cursor.CROSSHAIR);
        setOnMouseMoved((event) -> {
            double x = event.getX();
            double y = event.getY();
            // The ticket is recomputed only when the pointer really moved, so repeated events at
            // the same spot do no work.
            if (mousePosition == null || mousePosition.getX() != x || mousePosition.getY() != y) {
                mousePosition = new Point(x, y);
                calcMouseTicket();
            }
        });
        setOnMouseEntered((event) -> {
            // Reuses the move handler, so the ticket appears as soon as the pointer enters,
            // without waiting for a move.
            getOnMouseMoved().handle(event);
        });
        setOnMouseExited((event) -> {
            // Leaving the pane drops the ticket, so listeners of the property see null.
            mousePosition = null;
            mouseTicker.set(null);
        });
    }

    /**
     * @param timeline the timeline of samples to sets
     */
    public void setTimeline(ITimeline timeline) {
        this.timeline = timeline;
    }

    public ITimeline getTimeline() {
        return timeline;
    }

    /**
     * Sets the pulse timer
     * @param pulseTimer the shared pulse timer
     */
    public void setPulseTimer(PulseTimer pulseTimer) {
        this.pulseTimer = pulseTimer;
    }

    /**
     * The mouse ticket property to link to
     * @return the read-only mouse ticket property
     */
    protected ReadOnlyObjectProperty<TicketBean> getMouseTickerProperty() {
        return mouseTicker.getReadOnlyProperty();
    }

    public int getGroupID() {
        return this.groupID;
    }

    /**
     * Changing of size without notifications
     */
    @Override
    protected void onResize() {
        // resize action without redrawing
        symbolSize = Helper.clamp(MIN_SYMBOL_SIZE, MAX_SYMBOL_SIZE, size * 0.016);
        // Pixels per axis unit, for example width 500 over range 10 gives 50 px per unit.
        scaleX = width / getRangeX();
        scaleY = height / getRangeY();
    }

    /**
     * Redraws the canvas.
     */
    @Override
    public void redraw() {
        drawChart();
    }

    /**
     * A help method for getting the current time
     * @return the last pulse timer call, or the system time without a timer
     */
    private long getNow() {
        // Using the timer's last call keeps the mouse ticket in step with the time the chart was
        // drawn at.
        return pulseTimer != null ? pulseTimer.getLastTimerCall(): System.currentTimeMillis();
    }

    private void drawChart() {
        ctx.clearRect(0, 0, width, height);
        if (getChartBackgroundPaint() != null && getChartBackgroundPaint() != Color.TRANSPARENT) {
            ctx.setFill(getChartBackgroundPaint());
            ctx.fillRect(0, 0, width, height);
        }
        if (timeline == null || timeline.getProbes().isEmpty()) {
            return;
        }
        long minTimestamp = timeAxis.getZeroTimestamp();
        lastTimestampIndex = timeline.getFromTimestampIndex(minTimestamp);
        // -1 means every stored sample is older than the axis start, so there is nothing to draw.
        // The index is reset to 0.
        if (lastTimestampIndex < 0) {
            lastTimestampIndex = 0;
            return;
        }
        // Recomputed on every redraw, so the ticket follows the scrolling data while the pointer
        // stands still.
        calcMouseTicket();

        for (int i = 0; i < timeline.getProbes().size(); i++) {
            Probe probe = timeline.getProbes().get(i);
            // i is the timeline column index handed to the renderer, so the loop must run over the
            // timeline's probe list and not the model's.
            if (!probe.isVisible() || probe.getGroupID() != groupID) {
                continue; // skips hidden probes and probes of other groups
            }
            boolean drawPoints = probe.isShowPoints();
            probe.getRenderer().drawLine(ctx, lastTimestampIndex, minTimestamp, timeAxis.getDivisionPerMilli(), width,
                    height, scaleX, scaleY, getLowerBoundX(), getLowerBoundY(), timeline, i, drawPoints);
        }
    }

    /**
     * Calculates the axis info under mouse
     */
    private void calcMouseTicket() {
        if (timeline == null) {
            mouseTicker.set(null);
            return;
        }
        if (mousePosition != null) {
            long delta = timeAxis.getDivisionCount() * timeAxis.getDivisionPerMilli();
            // timeMinX is the time at the left edge of the window: now minus division count times
            // getDivisionPerMilli().
            long timeMinX = getNow() - delta;
            long timestamp = timeAxis.getTimestampFromPosition(mousePosition.getX());
            int index = timeline.getFromTimestampIndex(timestamp);

            // && binds tighter than ||. Index -1, meaning the pointer is past the last sample,
            // always gives null. Index 0 needs the first sample within 100 ms of the pointer time.
            if (index > 0 && timeMinX < timestamp ||
                index == 0 && Math.abs(timeline.getTimestamp(0) - timestamp) <= 100L) {

                // Pixel x of the found sample. For example, 2000 ms after timeMinX with
                // getDivisionPerMilli() 1000 gives 2 units; with lower bound 0 and scaleX 50 that
                // is 100 px. Adding getLayoutX() moves the positions into the parent's
                // coordinates.
                double tx = ((double) (timeline.getTimestamp(index) - timeMinX) / timeAxis.getDivisionPerMilli() - getLowerBoundX()) * scaleX;
                TicketBean ticket = new TicketBean(index,
                        tx + getLayoutX(),
                        mousePosition.getX() + getLayoutX(),
                        mousePosition.getY());
                mouseTicker.set(ticket);
            } else {
                mouseTicker.set(null);
            }
        }
    }

}
