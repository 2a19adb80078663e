/*
 * Draws a horizontal time axis on a canvas that fills the control, turning axis values from the
 * minimum to the maximum into tick marks and labels. The visible time window ends at a timestamp
 * taken from the chart's pulse timer in pulse(). It spans divisionPerMilli milliseconds per axis
 * unit, times (int) maxValue units. The tick mode picks the label text: the formatted time of each
 * unit, the time elapsed since the timeline's first sample, or a sample counter. Size changes
 * reach resize(), which sets the pixel step per unit and redraws, while property setters redraw
 * directly.
 */
package com.peldevan.fx.charts.timeline;

import com.peldevan.fx.charts.AAxis;
import com.peldevan.fx.charts.Position;
import com.peldevan.fx.charts.TickLabelOrientation;
import com.peldevan.fx.charts.font.Fonts;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javafx.beans.InvalidationListener;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.BooleanPropertyBase;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.IntegerPropertyBase;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ObjectPropertyBase;
import javafx.beans.property.StringProperty;
import javafx.beans.property.StringPropertyBase;
import javafx.collections.ObservableList;
import javafx.geometry.Orientation;
import javafx.geometry.VPos;
import javafx.scene.Node;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.text.TextAlignment;

/**
 * This class creates time axis depend on time ticks.
 */

public class TimeAxis extends AAxis {

    /**
     * Minimum sizes are 0 and maximum sizes 4096 pixels, returned unchanged by the compute
     * overrides below.
     */
    private static final double MINIMUM_WIDTH = 1 * 0.0d;
    private static final double MINIMUM_HEIGHT = 1 * 0.0d;
    private static final double MAXIMUM_WIDTH = 2048 * 2.0d;
    private static final double MAXIMUM_HEIGHT = 2048 * 2.0d;


    /**
     * Lower limits for tick line widths; drawAxis scales each width with size but never goes below
     * these.
     */
    private static final double MIN_MAJOR_LINE_WIDTH = 1.0;
    private static final double MIN_MEDIUM_LINE_WIDTH = 0.75;
    private static final double MIN_MINOR_LINE_WIDTH = 0.50;


    /**
     * Selects label text: TIMESTAMP shows the absolute time of each major tick, TIME_COUNT shows
     * time since the timeline's first sample and hides negative values, and COUNTER shows an
     * integer offset from a sample count.
     */
    public enum TickMode {
        TIMESTAMP,
        TIME_COUNT,
        COUNTER;
    }

    public static final String DEFAULT_TIME_FORMAT = "mm:ss.SSS";
    /**
     * Formats time labels, always in GMT, so label text does not shift with the machine's time
     * zone; setTickLabelFormatString replaces it.
     */
    SimpleDateFormat dateLogFormat;


    /**
     * Milliseconds per axis unit by default; with the default maximum of 100 units, the window
     * spans 600 * 100 = 60000 ms.
     */
    protected static final int DEFAULT_DEVISION_PER_MILLISECOND = 600;
    protected static final int DEFAULT_DEVISION_COUNT = 100;

    /**
     * Created lazily by divisionPerMilliProperty with the default of 600.
     */
    private IntegerProperty divisionPerMilli;

    private IntegerProperty divisionCount;


    //reference to the main timeline chart
    private ITimeChart chart;
    /**
     * Set by resize to the smaller of the content width and height; drives font size and line
     * widths.
     */
    private double size;
    private double width;
    private double height;
    /**
     * Drawn on only by drawAxis; it sits inside pane so that resize can size and center it.
     */
    private Canvas axisCanvas;
    private GraphicsContext axisCtx;
    private Pane pane;


    /**
     * Pixels per axis unit, set by resize; it stays 0 until the first resize with a positive size,
     * and drawAxis draws nothing while it is 0 or less.
     */
    private double stepSize;

    /**
     * Lazy property pattern: the underscore field holds the value until the property accessor is
     * first called, then the property takes over and the field is nulled.
     */
    private String _title;
    private StringProperty title;

    private Position _position;
    private ObjectProperty<Position> position;

    /**
     * Being a primitive, this field is not cleared when the property is created, but the getter
     * ignores it once the property exists.
     */
    private boolean _onlyFirstAndLastTickLabelVisible;
    private BooleanProperty onlyFirstAndLastTickLabelVisible;

    /**
     * setTickLabelFormatString stores the pattern here and also builds dateLogFormat from it.
     */
    private String tickLabelFormatString;

    private TickLabelOrientation _tickLabelOrientation;
    private ObjectProperty<TickLabelOrientation> tickLabelOrientation;

    private TickMode _tickMode;
    private ObjectProperty<TickMode> tickMode;

    /**
     * Right edge of the time window in epoch milliseconds; it starts at construction time and is
     * replaced in pulse().
     */
    private long currentStartPoint = System.currentTimeMillis();


    /**
     * Bottom position with a range of 0 to 100.
     */
    public TimeAxis() {
        this(Position.BOTTOM);
    }

    public TimeAxis(final Position POSTION) {
        this(0, 100, POSTION);
    }


    /**
     * Only TOP, BOTTOM and CENTER are accepted, matching the fixed horizontal orientation.
     * Graphics are built before listeners are registered, so resize always finds the pane and
     * canvas.
     */
    public TimeAxis(final double MIN_VALUE, final double MAX_VALUE, final Position POSITION) {
        super();
        if (Position.TOP != POSITION && Position.BOTTOM != POSITION && Position.CENTER != POSITION) {
            throw new IllegalArgumentException("Wrong combination of orientation and position!");
        }
        this.dateLogFormat = new SimpleDateFormat(DEFAULT_TIME_FORMAT);
        dateLogFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

        setMinValue(MIN_VALUE);
        setMaxValue(MAX_VALUE);
        this._title = "";
        this._position = POSITION;
        this._onlyFirstAndLastTickLabelVisible = false;
        this._tickLabelOrientation = TickLabelOrientation.HORIZONTAL;
        this.tickLabelFormatString = DEFAULT_TIME_FORMAT;
        this._tickMode = TickMode.TIMESTAMP;
        initGraphics();
        registerListeners();
    }

    // ******************** Initialization ************************************
    private void initGraphics() {
        // Region's default preferred sizes are USE_COMPUTED_SIZE (-1), so a new axis meets this
        // test and gets a 250 x 25 preferred size. An explicit preferred size of 0 skips it.
        if ((Double.compare(getPrefWidth(), 0.0) <= 0 || Double.compare(getPrefHeight(), 0.0) <= 0 ||
                Double.compare(getWidth(), 0.0) <= 0 || Double.compare(getHeight(), 0.0) <= 0) &&
                getPrefWidth() != 0 && getPrefHeight() != 0) {
            if (Orientation.VERTICAL == getOrientation()) {
                setPrefSize(20, 250);
            } else {
                setPrefSize(250, 25);
            }
        }

        getStyleClass().addAll("time-axis");

        // width and height are still 0 here; resize later gives the canvas its real size.
        axisCanvas = new Canvas(width, height);
        axisCtx = axisCanvas.getGraphicsContext2D();

        pane = new Pane(axisCanvas);


        getChildren().setAll(pane);
    }

    private void registerListeners() {
        // Any width or height change recomputes the layout and redraws.
        widthProperty().addListener((InvalidationListener) observable -> resize());
        heightProperty().addListener((InvalidationListener) observable -> resize());
    }


    // ******************** Seters and Geters *********************************

    public void setChart(ITimeChart chart) {
        // Needed by pulse() and by the divisionPerMilli listener, both of which dereference it, so
        // it must be set before either runs. drawAxis treats a null chart as a timeline with no
        // samples.
        this.chart = chart;
    }

    @Override
    protected double computeMinWidth(final double HEIGHT) {
        return MINIMUM_WIDTH;
    }

    @Override
    protected double computeMinHeight(final double WIDTH) {
        return MINIMUM_HEIGHT;
    }

    @Override
    protected double computePrefWidth(final double HEIGHT) {
        return super.computePrefWidth(HEIGHT);
    }

    @Override
    protected double computePrefHeight(final double WIDTH) {
        return super.computePrefHeight(WIDTH);
    }

    @Override
    protected double computeMaxWidth(final double HEIGHT) {
        return MAXIMUM_WIDTH;
    }

    @Override
    protected double computeMaxHeight(final double WIDTH) {
        return MAXIMUM_HEIGHT;
    }

    @Override
    public ObservableList<Node> getChildren() {
        return super.getChildren();
    }


    public int getDivisionPerMilli() {
        return divisionPerMilliProperty().get();
    }

    public void setDivisionPerMilli(final int DIVISION_PER_MILI) {
        divisionPerMilliProperty().set((DIVISION_PER_MILI));
    }

    /**
     * On change, pulse() moves the window end to the pulse timer's last call and redraws; then the
     * chart is asked to refresh.
     */
    public IntegerProperty divisionPerMilliProperty() {
        if (null == divisionPerMilli) {
            divisionPerMilli = new IntegerPropertyBase(DEFAULT_DEVISION_PER_MILLISECOND) {
                @Override
                protected void invalidated() {
                    pulse();
                    chart.refresh();
                }

                @Override
                public Object getBean() {
                    return TimeAxis.this;
                }

                @Override
                public String getName() {
                    return "divisionPerMilli";
                }
            };
        }
        return divisionPerMilli;
    }

    public int getDivisionCount() {
        // Truncates the maximum, e.g. 100.9 becomes 100; this count feeds the visible span and the
        // zero timestamp.
        return (int) getMaxValue();
    }


    @Override
    public double getRange() {
        double minValue = getMinValue();
        return getMaxValue() - minValue;
    }

    public String getTitle() {
        return null == title ? _title : title.get();
    }

    public void setTitle(final String TITLE) {
        // Before the property exists, the value is stored and redrawn at once; afterwards the
        // property's invalidation does the redraw.
        if (null == title) {
            _title = TITLE;
            redraw();
        } else {
            title.set(TITLE);
        }
    }

    public StringProperty titleProperty() {
        // Moves _title into the new property and nulls the field, so getTitle reads from the
        // property from then on.
        if (null == title) {
            title = new StringPropertyBase(_title) {
                @Override
                protected void invalidated() {
                    redraw();
                }

                @Override
                public Object getBean() {
                    return TimeAxis.this;
                }

                @Override
                public String getName() {
                    return "title";
                }
            };
            _title = null;
        }
        return title;
    }

    @Override
    public Position getPosition() {
        return null == position ? _position : position.get();
    }

    public void setPosition(final Position POSTION) {
        // Same lazy pattern as the title: a direct store and redraw until positionProperty creates
        // the property.
        if (null == position) {
            _position = POSTION;
            redraw();
        } else {
            position.set(POSTION);
        }
    }

    public ObjectProperty<Position> positionProperty() {
        if (null == position) {
            // Seeded from _position, which is then nulled, so getPosition reads only from the
            // property.
            position = new ObjectPropertyBase<Position>(_position) {
                @Override
                protected void invalidated() {
                    redraw();
                }

                @Override
                public Object getBean() {
                    return TimeAxis.this;
                }

                @Override
                public String getName() {
                    return "position";
                }
            };
            _position = null;
        }
        return position;
    }

    public boolean isOnlyFirstAndLastTickLabelVisible() {
        return null == onlyFirstAndLastTickLabelVisible ? _onlyFirstAndLastTickLabelVisible : onlyFirstAndLastTickLabelVisible.get();
    }

    public void setOnlyFirstAndLastTickLabelVisible(final boolean ONLY_FIRST_AND_LAST_TICK_LABEL_VISIBLE) {
        if (null == onlyFirstAndLastTickLabelVisible) {
            _onlyFirstAndLastTickLabelVisible = ONLY_FIRST_AND_LAST_TICK_LABEL_VISIBLE;
            redraw();
        } else {
            onlyFirstAndLastTickLabelVisible.set(ONLY_FIRST_AND_LAST_TICK_LABEL_VISIBLE);
        }
    }

    public BooleanProperty onlyFirstAndLastTickLabelVisibleProperty() {
        if (null == onlyFirstAndLastTickLabelVisible) {
            onlyFirstAndLastTickLabelVisible = new BooleanPropertyBase(_onlyFirstAndLastTickLabelVisible) {
                @Override
                protected void invalidated() {
                    redraw();
                }

                @Override
                public Object getBean() {
                    return TimeAxis.this;
                }

                @Override
                public String getName() {
                    return "onlyFirstAndLastTickLabelVisible";
                }
            };
        }
        return onlyFirstAndLastTickLabelVisible;
    }

    public TickLabelOrientation getTickLabelOrientation() {
        return null == tickLabelOrientation ? _tickLabelOrientation : tickLabelOrientation.get();
    }

    public void setTickLabelOrientation(final TickLabelOrientation TICK_LABEL_ORIENTATION) {
        if (null == tickLabelOrientation) {
            _tickLabelOrientation = TICK_LABEL_ORIENTATION;
            redraw();
        } else {
            tickLabelOrientation.set(TICK_LABEL_ORIENTATION);
        }
    }

    public ObjectProperty<TickLabelOrientation> tickLabelOrientationProperty() {
        if (null == tickLabelOrientation) {
            // Seeded from _tickLabelOrientation, which is then nulled; later changes redraw
            // through invalidated().
            tickLabelOrientation = new ObjectPropertyBase<TickLabelOrientation>(_tickLabelOrientation) {
                @Override
                protected void invalidated() {
                    redraw();
                }

                @Override
                public Object getBean() {
                    return TimeAxis.this;
                }

                @Override
                public String getName() {
                    return "tickLabelOrientation";
                }
            };
            _tickLabelOrientation = null;
        }
        return tickLabelOrientation;
    }

    public TickMode getTicketMode() {
        // Read several times per drawAxis call, to pick the label origin and the label form.
        return null == tickMode ? _tickMode : tickMode.get();
    }

    public void setTicketMode(final TickMode TICKLABEL_MODE) {
        if (null == tickMode) {
            _tickMode = TICKLABEL_MODE;
            redraw();
        } else {
            tickMode.set(TICKLABEL_MODE);
        }
    }

    public ObjectProperty<TickMode> ticketModeProperty() {
        if (null == tickMode) {
            // Seeded from _tickMode, which is then nulled; a change redraws with the new label
            // form.
            tickMode = new ObjectPropertyBase<TickMode>(_tickMode) {
                @Override
                protected void invalidated() {
                    redraw();
                }

                @Override
                public Object getBean() {
                    return TimeAxis.this;
                }

                @Override
                public String getName() {
                    return "ticketMode";
                }
            };
            _tickMode = null;
        }
        return tickMode;
    }

    public void setTickLabelFormatString(String format) {
        // No redraw happens here, so the new pattern shows on the next redraw. SimpleDateFormat
        // throws IllegalArgumentException for an invalid pattern, and in that case the old
        // formatter stays in place.
        tickLabelFormatString = format;
        dateLogFormat = new SimpleDateFormat(tickLabelFormatString);
        dateLogFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    public SimpleDateFormat getDateLogFormat() {
        // Returns the field itself, so changes made through it affect the labels drawn.
        return dateLogFormat;
    }



    @Override
    public double getValueFromMouse(double position) {
        // Converts a canvas x pixel to axis units relative to the left edge, e.g. 250 px at a
        // stepSize of 5 gives 50; the minimum value is not added.
        return position / stepSize;
    }

    public long getTimestampFromPosition(double middlePosition) {
        // Maps a pixel to epoch milliseconds, e.g. 250 px at a stepSize of 5 with 600 ms per unit
        // gives the zero timestamp plus 30000.
        return getZeroTimestamp() + (long)((middlePosition / stepSize)* getDivisionPerMilli());
    }

    public long getTotalVisibleMilliseconds() {
        // The product is computed in int and then widened, e.g. 600 * 100 = 60000 ms.
        return (getDivisionPerMilli() * getDivisionCount());
    }


    public long getZeroTimestamp() {
        // Left edge of the window, found as the right edge minus the visible span.
        return (getLastTimestamp() - getTotalVisibleMilliseconds());
    }
    public long getLastTimestamp() {
        return currentStartPoint;
    }

    // ******************** Drawing *******************************************
    private void drawAxis() {
        // A hidden axis, or one not yet laid out, leaves the canvas as it was.
        if (!isVisible()) {
            return;
        }
        if (Double.compare(stepSize, 0) <= 0) {
            return;
        }

        // The canvas is cleared and then filled with the background so no earlier pixels remain.
        // The font is 0.35 of size, e.g. 8.75 for a size of 25.
        axisCtx.setFill(getAxisBackgroundColor());
        axisCtx.clearRect(0, 0, width, height);
        axisCtx.fillRect(0, 0, width, height);
        axisCtx.setFont( Fonts.latoLight(0.35 * size));
        axisCtx.setTextBaseline(VPos.CENTER);

        double minValue = getMinValue();
        double maxValue = getMaxValue();
        boolean isTickLabelVisible = getTickLabelsVisible();
        boolean onlyFirstAndLastTickLabelVisible = isOnlyFirstAndLastTickLabelVisible();

        Color tickLabelColor = getTickLabelColor();
        Color zeroColor = getZeroColor();

        Color tickMarkColor = getMinorTickMarkColor();
        Color mediumTickMarkColor = getMediumTickMarkColor();
        Color majorTickMarkColor = getMajorTickMarkColor();
        boolean isMajorTickMarkVisible = getMajorTickMarksVisible();
        boolean isMediumTickMarkVisible = getMediumTickMarksVisible();
        boolean isMinorTickMarkVisible = getMinorTickMarksVisible();

        // Each width is the larger of a size fraction and its floor, e.g. a size of 25 gives
        // 0.175, so the major width becomes 1.0, while a size of 200 gives 1.4.
        double majorLineWidth = size * 0.007 < MIN_MAJOR_LINE_WIDTH ? MIN_MAJOR_LINE_WIDTH : size * 0.007;
        double mediumLineWidth = size * 0.005 < MIN_MEDIUM_LINE_WIDTH ? MIN_MEDIUM_LINE_WIDTH : size * 0.005;
        double minorLineWidth = size * 0.003 < MIN_MINOR_LINE_WIDTH ? MIN_MINOR_LINE_WIDTH : size * 0.003;

        double start;
        double stop;
        // start and stop cover the full canvas length along the axis.
        if (Orientation.VERTICAL == getOrientation()) {
            start = 0;
            stop = height;
        } else {
            start = 0;
            stop = width;
        }

        Orientation orientation = getOrientation();
        Position position = getPosition();

        // A BOTTOM position puts yZero at 0, the top edge of the canvas. Other positions offset
        // from the stored zero position, which the tick loop updates.
        double xZero = Position.LEFT == position ? 0 : getZeroPosition();
        double xMax = xZero + width;
        double yZero = Position.BOTTOM == position ? 0 : getZeroPosition();
        double yMax = yZero + height;

        // The zero color applies only when the range strictly straddles zero.
        boolean isZeroInRange = (minValue < 0 && maxValue > 0);

        double minorTickSpace = getMinorTickSpace();
        double majorTickSpace = getMajorTickSpace();
        // Medium ticks relate to 2 minor steps and the five-step to 5 minor steps. BigDecimal
        // values let the remainder tests below be exact instead of drifting with doubles.
        int MEDIUM_TICK_RATIO = 2;
        int MAJOR_TICK_RATIO = 5;
        double minorStep = minorTickSpace;

        BigDecimal minorStepBd = BigDecimal.valueOf(minorTickSpace);
        BigDecimal majorStepBd = BigDecimal.valueOf(majorTickSpace);
        BigDecimal mediumStepBd = BigDecimal.valueOf(MEDIUM_TICK_RATIO * minorTickSpace);
        BigDecimal fiveStepBd = BigDecimal.valueOf(MAJOR_TICK_RATIO * minorTickSpace);

        // tmpStoreMajor is the exact running tick value, and tmpCurrentMajor is its double copy
        // used for pixels and labels.
        BigDecimal tmpStoreMajor = BigDecimal.valueOf(minValue);
        double tmpCurrentMajor = minValue;

        double range = getRange();
        long timestamp = getLastTimestamp();
        long tmpTimestamp;
        ITimeline timeline = chart == null ? null : chart.getTimeline();
        // Without samples, TIME_COUNT counts from the current right edge and COUNTER from 0.
        boolean noSamples = timeline == null || timeline.getTimestampsCount() == 0;
        // Sets the origin for labels. TIMESTAMP uses the zero timestamp. TIME_COUNT subtracts the
        // first sample time; with no samples it subtracts the window end, giving -60000 by
        // default, so only the label at value 100 reaches 0 and is shown. COUNTER uses the sample
        // count minus the index the timeline returns for the zero timestamp.
        if(getTicketMode() == TickMode.TIMESTAMP){
            tmpTimestamp = getZeroTimestamp();
        }else if (getTicketMode() == TickMode.TIME_COUNT){
            tmpTimestamp = getZeroTimestamp()-(noSamples ? timestamp : timeline.getTimestamp(0));
        } else {
            tmpTimestamp = noSamples ? 0 : timeline.getTimestampsCount() - timeline.getFromTimestampIndex(timestamp-(getDivisionPerMilli() * getDivisionCount()));
        }
        // A BOTTOM axis draws its line at y 0 with ticks hanging down, and a TOP axis draws it at
        // yMax.
        axisCtx.setLineWidth(majorLineWidth);
        axisCtx.setStroke(getAxisColor());
        if (Orientation.VERTICAL == orientation) {
            switch (position) {
                case LEFT:
                    axisCtx.strokeLine(xMax, start, xMax, stop);
                    break;
                case RIGHT:
                    axisCtx.strokeLine(xZero, start, xZero, stop);
                    break;
                case CENTER:
                default:
                    axisCtx.strokeLine(xZero, start, xZero, stop);
                    break;
            }
        } else {
            switch (position) {
                case BOTTOM:
                    axisCtx.strokeLine(start, yZero, stop, yZero);
                    break;
                case TOP:
                    axisCtx.strokeLine(start, yMax, stop, yMax);
                    break;
                case CENTER:
                default:
                    axisCtx.strokeLine(start, yZero, stop, yZero);
                    break;
            }
        }

        //snippet to fix long float number like 10.00000001
        minorStep = new BigDecimal(minorTickSpace).setScale(3, RoundingMode.HALF_UP).doubleValue();
        // The tick value steps up from the minimum by the minor step and exits through the break
        // once it passes the maximum; i only caps the iteration count at about range / minorStep +
        // 2. For 0..100 with a step of 1, values 0 through 100 are visited, giving 101 ticks.
        for (double i = 0; Double.compare(-range - minorStep, i) <= 0; i-=(minorStep)) {
            // horizontal position of the current tick
            double currentMinor = (tmpCurrentMajor - minValue) * stepSize;

            double currentMajorStart;
            double currentMediumStart;
            double currentMinorStart;
            double currentTickEnd;
            double labelHeight;
            double labelWidth;
            // In BOTTOM position, ticks run down from the top edge to 0.5, 0.4 or 0.3 of the
            // height, and labels sit at 0.8 of the height. labelWidth caps text at the pixel gap
            // between major ticks, so longer text is squeezed to fit.
            if (Position.BOTTOM == position) {
                currentMajorStart = yZero + 0.5 * height;
                currentMediumStart = yZero + 0.4 * height;
                currentMinorStart = yZero + 0.3 * height;
                currentTickEnd = yZero;
                labelHeight = yZero + (0.8 * height);
                labelWidth = majorTickSpace * stepSize;
            } else {
                currentMajorStart = yMax - 0.5 * height;
                currentMediumStart = yMax - 0.4 * height;
                currentMinorStart = yMax - 0.3 * height;
                currentTickEnd = yMax;
                labelHeight = yZero + 0.2 * height;
                labelWidth = majorTickSpace * stepSize;
            }

            // A major tick falls where the exact value is a multiple of majorTickSpace, e.g. 30
            // with a spacing of 10; rounding to 12 digits drops floating noise.
            if (Double.compare(tmpStoreMajor.setScale(12, RoundingMode.HALF_UP).remainder(majorStepBd).doubleValue(), 0) == 0) {
                boolean isMin = Double.compare(minValue, tmpCurrentMajor) == 0;
                boolean isMax = Double.compare(maxValue, tmpCurrentMajor) == 0;

                boolean isZero;
                if (Orientation.VERTICAL == orientation) {
                    isZero = Double.compare(0, (maxValue - tmpCurrentMajor) + minValue) == 0;
                } else {
                    isZero = Double.compare(0, tmpCurrentMajor) == 0;
                }

                // The pixel of the zero-valued tick is stored, and the next draw reads it for
                // xZero and yZero.
                if (isZero) {
                    setZeroPosition(currentMinor);
                }
                // When major marks are hidden, a major position falls back to a minor-style mark
                // if minor marks are visible.
                if (isMajorTickMarkVisible) {
                    axisCtx.setStroke((isZeroInRange && isZero) ? zeroColor : majorTickMarkColor);
                    axisCtx.setLineWidth(majorLineWidth);
                    axisCtx.strokeLine(currentMinor, currentMajorStart, currentMinor, currentTickEnd);
                } else if (isMinorTickMarkVisible) {
                    axisCtx.setStroke((isZeroInRange && isZero) ? zeroColor : tickMarkColor);
                    axisCtx.setLineWidth(minorLineWidth);
                    axisCtx.strokeLine(currentMinor, currentMinorStart, currentMinor, currentTickEnd);
                }
                if (isTickLabelVisible) {
                    if (!onlyFirstAndLastTickLabelVisible) {

                        if (isZero) {
                            axisCtx.setFill(isZeroInRange ? zeroColor : tickLabelColor);
                        } else {
                            axisCtx.setFill(tickLabelColor);
                        }
                    } else {
                        // Labels other than the first and last are still drawn, but in a
                        // transparent fill, so they do not show.
                        if (!isMin && !isMax) {
                            axisCtx.setFill(Color.TRANSPARENT);
                        } else {
                            if (isZero) {
                                axisCtx.setFill(isZeroInRange ? zeroColor : tickLabelColor);
                            } else {
                                axisCtx.setFill(tickLabelColor);
                            }
                        }
                    }
                    if (Orientation.VERTICAL == orientation) {
                        axisCtx.setTextAlign(TextAlignment.RIGHT);
                        if (isMin) {
                            axisCtx.fillText(String.format(tickLabelFormatString, (maxValue - tmpCurrentMajor) + minValue), currentMinor, labelHeight + size * 0.15, labelWidth);
                        } else if (isMax) {
                            axisCtx.fillText(String.format(tickLabelFormatString, (maxValue - tmpCurrentMajor) + minValue), currentMinor, labelHeight - size * 0.15, labelWidth);
                        } else {
                            axisCtx.fillText(String.format(tickLabelFormatString, (maxValue - tmpCurrentMajor) + minValue), currentMinor, labelHeight, labelWidth);
                        }
                    } else {
                        // Left-aligning the first label and right-aligning the last keeps both
                        // inside the canvas edges.
                        if (isMin) {
                            axisCtx.setTextAlign(TextAlignment.LEFT);
                        } else if (isMax) {
                            axisCtx.setTextAlign(TextAlignment.RIGHT);
                        } else {
                            axisCtx.setTextAlign(TextAlignment.CENTER);
                        }
                        if(getTicketMode() == TickMode.TIMESTAMP){

                            // The value is truncated to int, e.g. the origin plus 50 * 600 = 30000
                            // ms, formatted through dateLogFormat in GMT.
                            long labelTimestamp = tmpTimestamp +( ((int)tmpCurrentMajor) *getDivisionPerMilli());
                            axisCtx.fillText(String.format("%s", dateLogFormat.format(new Date((labelTimestamp)))),
                                    currentMinor, labelHeight, labelWidth);
                        }else if (getTicketMode() == TickMode.TIME_COUNT){
                            long labelTimestamp = tmpTimestamp +( ((int)tmpCurrentMajor) *getDivisionPerMilli());
                            // Negative elapsed times, before the first sample, are left unlabeled.
                            if(labelTimestamp >= 0){
                                axisCtx.fillText(String.format("%s", dateLogFormat.format(new Date((labelTimestamp)))),
                                        currentMinor, labelHeight, labelWidth);
                            }
                        }else{
                            // The counter label is the origin plus the truncated tick value.
                            axisCtx.fillText(String.format("%s", tmpTimestamp +((int)tmpCurrentMajor)),
                                    currentMinor, labelHeight, labelWidth);
                        }
                    }
                }
            } else if (isMediumTickMarkVisible && Double.compare(minorStepBd.setScale(12, RoundingMode.HALF_UP).remainder(mediumStepBd).doubleValue(), 0) != 0 && (Double.compare(tmpStoreMajor.setScale(12, RoundingMode.HALF_UP).remainder(fiveStepBd).doubleValue(), 0) == 0)) {
                axisCtx.setStroke(mediumTickMarkColor);
                axisCtx.setLineWidth(mediumLineWidth);
                axisCtx.strokeLine(currentMinor, currentMediumStart, currentMinor, currentTickEnd);
            } else if (isMinorTickMarkVisible && Double.compare(tmpStoreMajor.setScale(12, RoundingMode.HALF_UP).remainder(minorStepBd).doubleValue(), 0) == 0) {
                axisCtx.setStroke(tickMarkColor);
                axisCtx.setLineWidth(minorLineWidth);
                axisCtx.strokeLine(currentMinor, currentMinorStart, currentMinor, currentTickEnd);
            }

            // The exact value advances first; breaking once it passes the maximum makes the
            // maximum the last tick drawn.
            tmpStoreMajor = tmpStoreMajor.add(minorStepBd);
            tmpCurrentMajor = tmpStoreMajor.doubleValue();
            if (tmpCurrentMajor > maxValue) {
                break;
            }
        }
    }

    // ******************** Resizing ******************************************
    @Override
    protected void resize() {
        // The content area excludes insets; size is the smaller of its two sides.
        width = getWidth() - getInsets().getLeft() - getInsets().getRight();
        height = getHeight() - getInsets().getTop() - getInsets().getBottom();
        size = width < height ? width : height;

        // For the horizontal case, height = width / (width / height) leaves the height as it was.
        // stepSize is then width over range, e.g. 500 / 100 = 5 px per unit.
        double preferredRatio = width / height;
        // A zero or negative size skips layout and drawing and keeps the previous stepSize.
        if (width > 0 && height > 0) {
            if (Orientation.VERTICAL == getOrientation()) {
                width = height * preferredRatio;
                size = width < height ? width : height;
                stepSize = Math.abs(height / (getRange()));
            } else {
                height = width / preferredRatio;
                size = width < height ? width : height;
                stepSize = Math.abs(width / (getRange()));
            }

            pane.setMaxSize(width, height);
            pane.setPrefSize(width, height);
            // Centers the pane in the whole control, which shifts it by half the total insets on
            // each axis.
            pane.relocate((getWidth() - width) * 0.5, (getHeight() - height) * 0.5);

            axisCanvas.setWidth(width);
            axisCanvas.setHeight(height);

            redraw();
        }
    }

    @Override
    protected void redraw() {
        // Every redraw repaints the whole axis.
        drawAxis();
    }

    @Override
    public Orientation getOrientation() {
        // Fixed at HORIZONTAL; every orientation check in this class reads it.
        return Orientation.HORIZONTAL;
    }

    protected void pulse() {
        // Moves the window end to the pulse timer's last call, then redraws so the labels match
        // the new window.
        currentStartPoint = chart.getPulseTimer().getLastTimerCall();

        redraw();
    }


}
