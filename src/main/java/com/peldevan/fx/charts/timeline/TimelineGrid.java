/*
 * Paints a chart's background grid onto a canvas: vertical lines for the time axis, horizontal
 * lines for the unit axis, and a faint horizontal line at each visible probe's zero level. Line
 * colors come from each axis's tick-mark colors. Changes to the region size or to an axis min or
 * max go through resize(), which fits the canvas to the area inside the insets and then repaints.
 * Changes to tick colors or visibility, and to the two CSS-styleable properties, repaint directly.
 * redraw() always paints the grid before the probe lines, and probe lines appear only after
 * setChart() supplies a chart with a timeline.
 */
package com.peldevan.fx.charts.timeline;

import com.peldevan.fx.charts.AGrid;
import com.peldevan.fx.charts.timeline.probes.Probe;
import com.peldevan.fx.charts.tools.Helper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.property.DoubleProperty;
import javafx.collections.ObservableList;
import javafx.css.CssMetaData;
import javafx.css.Styleable;
import javafx.css.StyleableDoubleProperty;
import javafx.css.StyleableProperty;
import javafx.css.converter.SizeConverter;
import javafx.scene.Node;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;

public class TimelineGrid extends AGrid {

    private static final double PREFERRED_WIDTH  = 250;
    private static final double PREFERRED_HEIGHT = 250;
    private static final double MINIMUM_WIDTH    = 50;
    private static final double MINIMUM_HEIGHT   = 50;
    private static final double MAXIMUM_WIDTH    = 4096;
    private static final double MAXIMUM_HEIGHT   = 4096;

    /**
     * Fixed stroke widths for major, medium and minor grid lines; drawGrid copies them into locals
     * and never changes them.
     */
    private final static double MIN_MAJOR_LINE_WIDTH  = 0.75;
    private final static double MIN_MEDIUM_LINE_WIDTH = 0.5;
    private final static double MIN_MINOR_LINE_WIDTH  = 0.25;
    private double              size;
    /**
     * Drawing area inside the insets, recomputed by resize(); drawGrid and drawProbeZero scale
     * axis values to pixels with these fields, not with the canvas size.
     */
    private double              width;
    private double              height;
    private TimeAxis            xAxis;
    private UnitAxis            yAxis;
    private Canvas              canvas;
    private GraphicsContext     ctx;
    private Pane                pane;

    /**
     * Passed with each tick color to Helper.getColorWithOpacity when drawGrid builds its line
     * colors.
     */
    private static final double DEFAULT_GRID_OPACITY = 0.15;
    private DoubleProperty      gridOpacity;
    /**
     * Single dash length handed to setLineDashes before each of the two grid loops.
     */
    private static final double DEFAULT_LINE_DASHES  = 0d;
    private DoubleProperty      lineDashes;

    /**
     * Source of the probes; while null, redraw paints only the grid.
     */
    private TimeChart           chart;


    // ******************** Constructors **************************************
    public TimelineGrid(final TimeAxis X_AXIS, final UnitAxis Y_AXIS) {
        // The axes must be stored before registerListeners runs, because it attaches listeners to
        // their properties.
        xAxis = X_AXIS;
        yAxis = Y_AXIS;
        initGraphics();
        registerListeners();
        getStyleClass().addAll("time-grid");
    }


    // ******************** Initialization ************************************
    private void initGraphics() {
        // Runs when any preferred or actual dimension is not positive, as in the constructor
        // before layout. A positive preferred size is kept; otherwise the 250 by 250 default is
        // used.
        if (Double.compare(getPrefWidth(), 0.0) <= 0 || Double.compare(getPrefHeight(), 0.0) <= 0 || Double.compare(getWidth(), 0.0) <= 0
            || Double.compare(getHeight(), 0.0) <= 0) {
            if (getPrefWidth() > 0 && getPrefHeight() > 0) {
                setPrefSize(getPrefWidth(), getPrefHeight());
            } else {
                setPrefSize(PREFERRED_WIDTH, PREFERRED_HEIGHT);
            }
        }

        // The canvas starts at the default size and is resized to the inner area by resize() once
        // the region gets a real size.
        canvas = new Canvas(PREFERRED_WIDTH, PREFERRED_HEIGHT);
        ctx = canvas.getGraphicsContext2D();

        pane = new Pane(canvas);

        getChildren().setAll(pane);
    }

    private void registerListeners() {
        // Region size and axis min or max change the pixel scale, so they go through resize to
        // refit the canvas; tick colors and visibility only need a repaint.
        InvalidationListener invalidationListener = observable -> resize();
        InvalidationListener redrawListener = observable -> redraw();
        widthProperty().addListener(invalidationListener);
        heightProperty().addListener(invalidationListener);
        xAxis.majorTickMarkColorProperty().addListener(redrawListener);
        xAxis.majorTickMarksVisibleProperty().addListener(redrawListener);
        xAxis.mediumTickMarkColorProperty().addListener(redrawListener);
        xAxis.mediumTickMarksVisibleProperty().addListener(redrawListener);
        xAxis.minorTickMarksVisibleProperty().addListener(redrawListener);
        xAxis.minorTickMarkColorProperty().addListener(redrawListener);

        yAxis.majorTickMarkColorProperty().addListener(redrawListener);
        yAxis.majorTickMarksVisibleProperty().addListener(redrawListener);
        yAxis.mediumTickMarkColorProperty().addListener(redrawListener);
        yAxis.mediumTickMarksVisibleProperty().addListener(redrawListener);
        yAxis.minorTickMarksVisibleProperty().addListener(redrawListener);
        yAxis.minorTickMarkColorProperty().addListener(redrawListener);

        xAxis.minValueProperty().addListener(invalidationListener);
        xAxis.maxValueProperty().addListener(invalidationListener);

        yAxis.minValueProperty().addListener(invalidationListener);
        yAxis.maxValueProperty().addListener(invalidationListener);

    }


    // ******************** Methods *******************************************
    public void setChart(final TimeChart CHART) {
        chart = CHART;
    }

    public double getGridOpacity() {
        // Returns the default without creating the property, so reading never builds it; it is
        // built on the first call to gridOpacityProperty().
        return null == gridOpacity ? DEFAULT_GRID_OPACITY : gridOpacityProperty().get();
    }

    public void setGridOpacity(final double OPACITY) {
        gridOpacityProperty().set(OPACITY);
    }

    public DoubleProperty gridOpacityProperty() {
        if (null == gridOpacity) {
            // Built lazily; invalidated() repaints, so a value set from code or from the
            // -grid-opacity CSS property shows at once.
            gridOpacity = new StyleableDoubleProperty(DEFAULT_GRID_OPACITY) {
                @Override
                public CssMetaData<TimelineGrid, Number> getCssMetaData() {
                    return StyleableProperties.CSS_GRID_OPACITY;
                }

                // The grid and the probe lines are repainted here.
                @Override
                protected void invalidated() {
                    redraw();
                }

                @Override
                public Object getBean() {
                    return TimelineGrid.this;
                }

                @Override
                public String getName() {
                    return "gridOpacity";
                }
            };
        }
        return gridOpacity;
    }

    public double getLineDashes() {
        // Like getGridOpacity, returns the default until lineDashesProperty() has been called.
        return null == lineDashes ? DEFAULT_LINE_DASHES : lineDashesProperty().get();
    }

    public void setLineDashes(final double DASHES) {
        lineDashesProperty().set(DASHES);
    }

    public DoubleProperty lineDashesProperty() {
        if (null == lineDashes) {
            lineDashes = new StyleableDoubleProperty(DEFAULT_LINE_DASHES) {
                @Override
                public CssMetaData<TimelineGrid, Number> getCssMetaData() {
                    return StyleableProperties.CSS_LINE_DASHES;
                }

                @Override
                protected void invalidated() {
                    redraw();
                }

                @Override
                public Object getBean() {
                    return TimelineGrid.this;
                }

                @Override
                public String getName() {
                    return "lineDashes";
                }
            };
        }
        return lineDashes;
    }

    /**
     * Fixed bounds of 50 to 4096 pixels in each direction.
     */
    @Override
    protected double computeMinWidth(double height) {
        return MINIMUM_WIDTH;
    }

    @Override
    protected double computeMinHeight(double width) {
        return MINIMUM_HEIGHT;
    }

    @Override
    protected double computePrefWidth(double height) {
        return super.computePrefWidth(height);
    }

    @Override
    protected double computePrefHeight(double width) {
        return super.computePrefHeight(width);
    }

    @Override
    protected double computeMaxWidth(double height) {
        return MAXIMUM_WIDTH;
    }

    @Override
    protected double computeMaxHeight(double width) {
        return MAXIMUM_HEIGHT;
    }

    @Override
    public ObservableList<Node> getChildren() {
        return super.getChildren();
    }

    private void drawGrid() {
        // Clears only the inner area; every call rebuilds the whole picture, grid first and probes
        // after.
        ctx.clearRect(0, 0, width, height);

        double majorLineWidth  = MIN_MAJOR_LINE_WIDTH;
        double mediumLineWidth = MIN_MEDIUM_LINE_WIDTH;
        double minorLineWidth  = MIN_MINOR_LINE_WIDTH;

        // Each tick color gets the grid opacity; zero lines use the axis zero color unchanged.
        Color yMinorColor  = Helper.getColorWithOpacity(yAxis.getMinorTickMarkColor(), getGridOpacity());
        Color yMediumColor = Helper.getColorWithOpacity(yAxis.getMediumTickMarkColor(), getGridOpacity());
        Color yMajorColor  = Helper.getColorWithOpacity(yAxis.getMajorTickMarkColor(), getGridOpacity());

        Color xMinorColor  = Helper.getColorWithOpacity(xAxis.getMinorTickMarkColor(), getGridOpacity());
        Color xMediumColor = Helper.getColorWithOpacity(xAxis.getMediumTickMarkColor(), getGridOpacity());
        Color xMajorColor  = Helper.getColorWithOpacity(xAxis.getMajorTickMarkColor(), getGridOpacity());

        double  xMinValue      = xAxis.getMinValue();
        double  xMaxValue      = xAxis.getMaxValue();
        // True only when zero lies strictly inside the range, so a range that starts or ends at 0
        // gets no zero-colored line.
        boolean xContainsZero  = xMinValue < 0 && xMaxValue > 0;
        double  xMinorTickStep = xAxis.getMinorTickSpace();
        double  xMajorTickStep = xAxis.getMajorTickSpace();
        double  xRange         = xAxis.getRange();
        // Pixels per axis unit; e.g. width 200 over range 10 gives 20.
        double  xScale         = Math.abs(width / xRange);
        xAxis.getZeroPosition();

        double  yMinValue      = yAxis.getMinValue();
        double  yMaxValue      = yAxis.getMaxValue();
        boolean yContainsZero  = yMinValue < 0 && yMaxValue > 0;
        double  yMinorTickStep = yAxis.getMinorTickSpace();
        double  yMajorTickStep = yAxis.getMajorTickSpace();
        double  yRange         = yAxis.getRange();
        double  yScale         = Math.abs(height / yRange);
        yAxis.getZeroPosition();

        // Tick values are stepped and tested as BigDecimal values built from each double's decimal
        // form, so sums such as 0.1 + 0.1 stay exact and remainder tests can hit an exact zero.
        BigDecimal bigDecimalXMinorTickStep = BigDecimal.valueOf(xMinorTickStep);
        BigDecimal bigDecimalXMajorTickStep = BigDecimal.valueOf(xMajorTickStep);
        BigDecimal bigDecimalXTwoMinorTick  = BigDecimal.valueOf(2 * xMinorTickStep);
        BigDecimal bigDecimalXFiveMinorTick = BigDecimal.valueOf(5 * xMinorTickStep);

        Double xPos       = 0d;
        Double xStep      = xMinorTickStep;
        double xTickValue = xMinValue;

        BigDecimal bigDecimalXTickValue = BigDecimal.valueOf(xTickValue);
        // Pixel step in axis units: the minor step rounded half-up to three decimals. Finer steps
        // are rounded, so line positions follow the rounded step while tick values follow the
        // exact one.
        Double     xResult              = new BigDecimal(xStep).setScale(3, RoundingMode.HALF_UP).doubleValue();

        // Vertical lines are drawn from the right edge towards the left
        ctx.setLineDashes(getLineDashes());
        while (Double.compare(-xRange - xResult, xPos) <= 0) {
            double xNext  = width + xPos * xScale;
            double y1     = 0;
            double y2     = xNext;
            double y3     = height;
            // Remainder of the tick value by the major step at 12 decimals; exactly 0 marks a
            // major line. A zero major tick space makes remainder throw ArithmeticException.
            double modulo = bigDecimalXTickValue.setScale(12, RoundingMode.HALF_UP).remainder(bigDecimalXMajorTickStep).doubleValue();
            if (Double.compare(modulo, 0d) == 0) {
                // Lines move right to left while tick values rise from min, so the value at this
                // line is max - (tick - min), and zero is tested on that mirrored value. Example:
                // min -20, max 10, tick -10 gives 10 + 10 - 20 = 0.
                boolean zero = Double.compare(0, xMaxValue - xTickValue + xMinValue) == 0;
                if (xAxis.getMajorTickMarksVisible()) {
                    ctx.setStroke(xContainsZero && zero ? xAxis.getZeroColor() : xMajorColor);
                    ctx.setLineWidth(majorLineWidth);
                    ctx.strokeLine(xNext, y1, y2, y3);
                } else if (xAxis.getMinorTickMarksVisible()) {
                    ctx.setStroke(xContainsZero && zero ? xAxis.getZeroColor() : xMinorColor);
                    ctx.setLineWidth(minorLineWidth);
                    ctx.strokeLine(xNext, y1, y2, y3);
                }
            } else {
                // Medium lines fall on multiples of five minor steps that are not major positions;
                // the first remainder is nonzero for any positive minor step. Example: minor 1,
                // major 10: tick 5 gets a medium line.
                if (xAxis.getMediumTickMarksVisible()
                    && Double.compare(bigDecimalXMinorTickStep.setScale(12, RoundingMode.HALF_UP).remainder(bigDecimalXTwoMinorTick).doubleValue(), 0d) != 0d
                    && Double.compare(bigDecimalXTickValue.setScale(12, RoundingMode.HALF_UP).remainder(bigDecimalXFiveMinorTick).doubleValue(), 0d) == 0d) {
                    ctx.setStroke(xMediumColor);
                    ctx.setLineWidth(mediumLineWidth);
                    ctx.strokeLine(xNext, y1, y2, y3);
                } else {
                    // Remaining ticks get a minor line only when the tick value is an exact
                    // multiple of the minor step, so this depends on min being such a multiple.
                    if (xAxis.getMinorTickMarksVisible() && Double.compare(bigDecimalXTickValue.setScale(12, RoundingMode.HALF_UP).remainder(bigDecimalXMinorTickStep).doubleValue(), 0d) == 0) {
                        ctx.setStroke(xMinorColor);
                        ctx.setLineWidth(minorLineWidth);
                        ctx.strokeLine(xNext, y1, y2, y3);
                    }
                }
            }
            // The value advances by the exact minor step; once it passes max the loop ends before
            // xPos moves again.
            bigDecimalXTickValue = bigDecimalXTickValue.add(bigDecimalXMinorTickStep);
            xTickValue           = bigDecimalXTickValue.doubleValue();
            if (xTickValue > xMaxValue) {
                break;
            }

            xPos -= xResult;
        }
        // Reset after each loop so the dash setting does not carry over to strokes drawn later,
        // such as the probe lines.
        ctx.setLineDashes(0d);

        BigDecimal bigDecimalYMinorTickStep = BigDecimal.valueOf(yMinorTickStep);
        BigDecimal bigDecimalYMajorTickStep = BigDecimal.valueOf(yMajorTickStep);
        BigDecimal bigDecimalYTwoMinorTick  = BigDecimal.valueOf(2 * yMinorTickStep);
        BigDecimal bigDecimalYFiveMinorTick = BigDecimal.valueOf(5 * yMinorTickStep);

        Double yPos       = 0d;
        Double yStep      = yMinorTickStep;
        double yTickValue = yMinValue;

        BigDecimal bigDecimalYTickValue = BigDecimal.valueOf(yTickValue);
        Double     yResult              = new BigDecimal(yStep).setScale(3, RoundingMode.HALF_UP).doubleValue();

        // Horizontal lines are drawn from the bottom edge upwards
        ctx.setLineDashes(getLineDashes());
        // Same walk as the vertical lines but upward from the bottom edge. Example: height 100,
        // min -100, max 100, minor 10, major 50: yScale is 0.5, so tick -100 sits at y 100, tick 0
        // at y 50 and tick 100 at y 0.
        while (Double.compare(-yRange - yResult, yPos) <= 0) {
            double x1     = 0;
            double yNext  = height + yPos * yScale;
            double x2     = width;
            double y2     = yNext;
            double modulo = bigDecimalYTickValue.setScale(12, RoundingMode.HALF_UP).remainder(bigDecimalYMajorTickStep).doubleValue();
            if (Double.compare(modulo, 0d) == 0) {
                // The bottom edge holds min, so the tick value itself is the value at this line
                // and is compared to 0 directly, unlike the mirrored test for vertical lines.
                boolean oZero = Double.compare(0, yTickValue) == 0;
                if (yAxis.getMajorTickMarksVisible()) {
                    ctx.setStroke(yContainsZero && oZero ? yAxis.getZeroColor() : yMajorColor);
                    ctx.setLineWidth(majorLineWidth);
                    ctx.strokeLine(x1, yNext, x2, y2);
                } else if (yAxis.getMinorTickMarksVisible()) {
                    ctx.setStroke(yContainsZero && oZero ? yAxis.getZeroColor() : yMinorColor);
                    ctx.setLineWidth(minorLineWidth);
                    ctx.strokeLine(x1, yNext, x2, y2);
                }
            } else {
                if (yAxis.getMediumTickMarksVisible()
                    && Double.compare(bigDecimalYMinorTickStep.setScale(12, RoundingMode.HALF_UP).remainder(bigDecimalYTwoMinorTick).doubleValue(), 0d) != 0d
                    && Double.compare(bigDecimalYTickValue.setScale(12, RoundingMode.HALF_UP).remainder(bigDecimalYFiveMinorTick).doubleValue(), 0d) == 0d) {
                    ctx.setStroke(yMediumColor);
                    ctx.setLineWidth(mediumLineWidth);
                    ctx.strokeLine(x1, yNext, x2, y2);
                } else {
                    if (yAxis.getMinorTickMarksVisible() && Double.compare(bigDecimalYTickValue.setScale(12, RoundingMode.HALF_UP).remainder(bigDecimalYMinorTickStep).doubleValue(), 0d) == 0) {
                        ctx.setStroke(yMinorColor);
                        ctx.setLineWidth(minorLineWidth);
                        ctx.strokeLine(x1, yNext, x2, y2);
                    }
                }
            }
            bigDecimalYTickValue = bigDecimalYTickValue.add(bigDecimalYMinorTickStep);
            yTickValue           = bigDecimalYTickValue.doubleValue();
            if (yTickValue > yMaxValue) {
                break;
            }

            yPos -= yResult;
        }
        ctx.setLineDashes(0d);
    }

    private void drawProbes() {
        // Probe lines need a chart with a timeline; without one only the grid is drawn.
        if (null == chart || null == chart.getTimeline()) {
            return;
        }
        for (Probe probe : chart.getTimeline().getProbes()) {
            if (probe.isVisible()) {
                drawProbeZero(probe);
            }
        }
    }

    private void drawProbeZero(final Probe PROBE) {
        // Offset times pixels per unit, subtracted from the axis zero position, so a positive
        // offset moves the line up. Example: height 200, range 200, zero at y 100, offset 20 gives
        // y 80.
        double probeY = yAxis.getZeroPosition() - PROBE.getOffset() * Math.abs(height / yAxis.getRange());
        double x1     = 0;
        double x2     = width;
        // The probe's stroke must be a Color or the cast throws ClassCastException; it is passed
        // to Helper with opacity 0.4.
        ctx.setStroke(Helper.getColorWithOpacity((Color) PROBE.getStroke(), 0.4));
        ctx.setLineWidth(0.5);
        ctx.strokeLine(x1, probeY, x2, probeY);
    }

    private void resize() {
        // Inner size is the region size minus insets; e.g. 220 wide with 10 px left and right
        // insets gives 200.
        width  = getWidth() - getInsets().getLeft() - getInsets().getRight();
        height = getHeight() - getInsets().getTop() - getInsets().getBottom();
        size   = width < height ? width : height;
        // Non-positive sizes skip layout and repaint, leaving the canvas as it was.
        if (width > 0 && height > 0) {
            pane.setMaxSize(width, height);
            pane.setPrefSize(width, height);
            // Centers the pane: (220 - 200) / 2 = 10, which equals the left inset when both side
            // insets are equal.
            pane.relocate((getWidth() - width) * 0.5, (getHeight() - height) * 0.5);

            // The canvas is fitted before redraw so it covers the whole width and height that
            // drawing uses.
            canvas.setWidth(width);
            canvas.setHeight(height);

            redraw();
        }
    }

    @Override
    public void redraw() {
        // Grid first so probe lines are painted on top of it.
        drawGrid();
        drawProbes();
    }


    // ******************** Styleable Properties ******************************
    public static List<CssMetaData<? extends Styleable, ?>> getClassCssMetaData() {
        return StyleableProperties.STYLEABLES;
    }

    @Override
    public List<CssMetaData<? extends Styleable, ?>> getCssMetaData() {
        return getClassCssMetaData();
    }

    /**
     * CSS metadata for -grid-opacity and -line-dashes, appended to Region's list so the inherited
     * properties stay styleable.
     */
    private static class StyleableProperties {
        private static final CssMetaData<TimelineGrid, Number> CSS_GRID_OPACITY = new CssMetaData<TimelineGrid, Number>("-grid-opacity", SizeConverter.getInstance(), DEFAULT_GRID_OPACITY) {
            @Override
            public boolean isSettable(TimelineGrid grid) {
                // CSS may set the value unless the property exists and is bound; a property not
                // yet built counts as settable.
                return (null == grid.gridOpacity || !grid.gridOpacityProperty().isBound());
            }

            @Override
            public StyleableProperty<Number> getStyleableProperty(TimelineGrid grid) {
                // The cast holds because gridOpacityProperty() builds a StyleableDoubleProperty.
                return (StyleableProperty<Number>) grid.gridOpacityProperty();
            }

            @Override
            public Number getInitialValue(TimelineGrid grid) {
                return grid.getGridOpacity();
            }
        };

        private static final CssMetaData<TimelineGrid, Number> CSS_LINE_DASHES = new CssMetaData<TimelineGrid, Number>("-line-dashes", SizeConverter.getInstance(), DEFAULT_LINE_DASHES) {
            @Override
            public boolean isSettable(TimelineGrid grid) {
                // Same rule as for grid opacity: settable unless built and bound.
                return (null == grid.lineDashes || !grid.lineDashesProperty().isBound());
            }

            @Override
            public StyleableProperty<Number> getStyleableProperty(TimelineGrid grid) {
                return (StyleableProperty<Number>) grid.lineDashesProperty();
            }

            @Override
            public Number getInitialValue(TimelineGrid grid) {
                return grid.getLineDashes();
            }
        };

        private static final List<CssMetaData<? extends Styleable, ?>> STYLEABLES;
        static {
            final List<CssMetaData<? extends Styleable, ?>> list = new ArrayList<>(Region.getClassCssMetaData());
            Collections.addAll(list, CSS_GRID_OPACITY, CSS_LINE_DASHES);
            STYLEABLES = Collections.unmodifiableList(list);
        }
    }
}
