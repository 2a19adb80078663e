/*
 * A VBox-based chart area that holds X and Y bounds, a band count, a zero-reference flag and a
 * CSS-styleable background paint, and calls redraw() when any of them changes. Each bound lives in
 * a plain double until its property accessor is first called. The property is then created from
 * that stored value and takes over, so getters and setters behave the same before and after.
 * resize() fits the area to the current size minus insets, optionally to an aspect ratio, and
 * centres it. It then calls the onResize() hook and then redraw(); both hooks are empty here, so
 * drawing is left to overriding classes.
 */
package com.peldevan.fx.charts.timeline;

import com.peldevan.fx.charts.I2DChartArea;
import com.peldevan.fx.charts.tools.Helper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.DoublePropertyBase;
import javafx.beans.property.ObjectProperty;
import javafx.css.CssMetaData;
import javafx.css.Styleable;
import javafx.css.StyleableObjectProperty;
import javafx.css.StyleableProperty;
import javafx.css.converter.PaintConverter;
import javafx.geometry.Insets;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;

public class AMulti2DChartArea extends VBox implements I2DChartArea {

    /**
     * Used as the initial property value and as the CSS default, and returned by
     * getChartBackgroundPaint while the property has not been created.
     */
    private final static Color DEFAULT_BACKGROUND_COLOR = Color.TRANSPARENT;
    /**
     * Static, so one ratio is shared by every instance; resize() reads it only when keepAspect is
     * true.
     */
    private static double aspectRatio;
    private boolean keepAspect;

    /**
     * Written by resize(): width and height are the usable area after insets and aspect fitting,
     * and size is the smaller of the inner width and height.
     */
    protected double size, width, height;

    private int noOfBands;
    /**
     * Each underscore field holds its bound until the matching property is created; after that the
     * getter and setter use only the property.
     */
    private double _lowerBoundX;
    private DoubleProperty lowerBoundX;
    private double _upperBoundX;
    private DoubleProperty upperBoundX;
    private double _lowerBoundY;
    private DoubleProperty lowerBoundY;
    private double _upperBoundY;
    private DoubleProperty upperBoundY;
    private boolean referenceZero;

    private ObjectProperty<Paint> chartBackgroundPaint;

    public AMulti2DChartArea() {
        // Spacing of 5 between stacked children, and 5 px of padding above and below only.
        super(5);
        setPadding(new Insets(5, 0, 5, 0));
    }

    @Override
    public final Paint getChartBackgroundPaint() {
        // Avoids creating the property just to read the default.
        return chartBackgroundPaint == null ? DEFAULT_BACKGROUND_COLOR : chartBackgroundPaint.get();
    }

    @Override
    public final void setChartBackgroundPaint(Paint value) {
        chartBackgroundPaintProperty().set(value);
    }

    public final ObjectProperty<Paint> chartBackgroundPaintProperty() {
        if (null == chartBackgroundPaint) {
            // Created on first access with the transparent default; both CSS styling and set() go
            // through it, and any change triggers redraw().
            chartBackgroundPaint = new StyleableObjectProperty<Paint>(DEFAULT_BACKGROUND_COLOR) {
                @Override
                public CssMetaData<AMulti2DChartArea, Paint> getCssMetaData() {
                    return StyleableProperties.CHART_BACKGROUND_PAINT;
                }

                @Override
                protected void invalidated() {
                    // Redraw child nodes
                    redraw();
                }

                @Override
                public Object getBean() {
                    return AMulti2DChartArea.this;
                }

                @Override
                public String getName() {
                    return "chartBackgroundPaint";
                }
            };
        }
        return chartBackgroundPaint;
    }

    public int getNoOfBands() {
        return noOfBands;
    }

    public void setNoOfBands(int noOfBands) {
        // The value goes through Helper.clamp with bounds 1 and 5 before it is stored; redraw()
        // runs on every call, even when the stored value is unchanged.
        this.noOfBands = Helper.clamp(1, 5, noOfBands);
        redraw();
    }

    @Override
    public double getLowerBoundX() {
        return null == lowerBoundX ? _lowerBoundX : lowerBoundX.get();
    }

    @Override
    public void setLowerBoundX(double altitudeStart) {
        // Without a property, the field is written and redraw() is called unconditionally; with
        // one, set() redraws through invalidated(), which the property fires only when the value
        // changes.
        if (null == lowerBoundX) {
            _lowerBoundX = altitudeStart;
            redraw();
        } else {
            lowerBoundX.set(altitudeStart);
        }
    }

    public DoubleProperty lowerBoundXProperty() {
        if (null == lowerBoundX) {
            // Seeded from _lowerBoundX so that a value set earlier is kept when the property
            // replaces the field.
            lowerBoundX = new DoublePropertyBase(_lowerBoundX) {
                @Override
                protected void invalidated() {
                    // Redraw child nodes
                    redraw();
                }

                @Override
                public Object getBean() {
                    return AMulti2DChartArea.this;
                }

                @Override
                public String getName() {
                    return "lowerBoundX";
                }
            };
        }
        return lowerBoundX;
    }

    @Override
    public double getUpperBoundX() {
        return null == upperBoundX ? _upperBoundX : upperBoundX.get();
    }

    @Override
    public void setUpperBoundX(double value) {
        if (null == upperBoundX) {
            _upperBoundX = value;
            redraw();
        } else {
            upperBoundX.set(value);
        }
    }

    @Override
    public DoubleProperty upperBoundXProperty() {
        if (null == upperBoundX) {
            upperBoundX = new DoublePropertyBase(_upperBoundX) {
                @Override
                protected void invalidated() {
                    // Lets subclasses rescale to the new X bounds before the redraw.
                    onResize();
                    // Redraw child nodes
                    redraw();
                }

                @Override
                public Object getBean() {
                    return AMulti2DChartArea.this;
                }

                @Override
                public String getName() {
                    return "upperBoundX";
                }
            };
        }
        return upperBoundX;
    }

    @Override
    public double getLowerBoundY() {
        return null == lowerBoundY ? _lowerBoundY : lowerBoundY.get();
    }

    @Override
    public void setLowerBoundY(double value) {
        if (null == lowerBoundY) {
            _lowerBoundY = value;
            redraw();
        } else {
            lowerBoundY.set(value);
        }
    }

    public DoubleProperty lowerBoundYProperty() {
        if (null == lowerBoundY) {
            lowerBoundY = new DoublePropertyBase(_lowerBoundY) {
                @Override
                protected void invalidated() {
                    onResize();
                    // Redraw child nodes
                    redraw();
                }

                @Override
                public Object getBean() {
                    return AMulti2DChartArea.this;
                }

                @Override
                public String getName() {
                    return "lowerBoundY";
                }
            };
        }
        return lowerBoundY;
    }

    @Override
    public double getUpperBoundY() {
        return null == upperBoundY ? _upperBoundY : upperBoundY.get();
    }

    @Override
    public void setUpperBoundY(double value) {
        if (null == upperBoundY) {
            _upperBoundY = value;
            redraw();
        } else {
            upperBoundY.set(value);
        }
    }

    public DoubleProperty upperBoundYProperty() {
        if (null == upperBoundY) {
            upperBoundY = new DoublePropertyBase(_upperBoundY) {
                @Override
                protected void invalidated() {
                    onResize();
                    // Redraw child nodes
                    redraw();
                }

                @Override
                public Object getBean() {
                    return AMulti2DChartArea.this;
                }

                @Override
                public String getName() {
                    return "upperBoundY";
                }
            };
        }
        return upperBoundY;
    }

    @Override
    public boolean isReferenceZero() {
        return referenceZero;
    }

    @Override
    public void setReferenceZero(boolean referenceZero) {
        // Stored without any check; every call redraws, even when the flag is unchanged.
        this.referenceZero = referenceZero;
        // Redraw child nodes
        redraw();
    }

    public double getRangeX() {
        // Span between the current bounds, read through the getters so it works whether or not the
        // properties exist; bounds 10 and 70 give 60, and swapped bounds give a negative range.
        return getUpperBoundX() - getLowerBoundX();
    }

    public double getRangeY() {
        return getUpperBoundY() - getLowerBoundY();
    }

    @Override
    public Region getRegion() {
        // Exposes the area itself as the node for callers that hold only the interface.
        return this;
    }

    protected void resize() {
        // Inner size is the current size minus the insets, which include the constructor's 5 px
        // top and bottom padding.
        width = getWidth() - getInsets().getLeft() - getInsets().getRight();
        height = getHeight() - getInsets().getTop() - getInsets().getBottom();
        size = width < height ? width : height;

        // Fits the largest box with the given height-to-width ratio; ratio is the height the full
        // width would need. Example: aspectRatio 0.5, width 400 and height 100 give ratio 200 >
        // 100, so width becomes 100 / 0.5 = 200. If instead the height is too large, it is cut to
        // aspectRatio * width.
        if (keepAspect) {
            double ratio = aspectRatio * width;
            if (ratio > height) {
                width = 1 / (aspectRatio / height);
            } else if (((1 / (aspectRatio / height)) > width)) {
                height = aspectRatio * width;
            }
        }

        // A zero or negative inner size, as before the first layout pass, skips sizing, onResize
        // and redraw altogether.
        if (width > 0 && height > 0) {

            setMaxSize(width, height);
            setPrefSize(width, height);

            // Offsets by half of the unused width and height, which includes the insets, so the
            // fitted box sits centred.
            relocate((getWidth() - width) * 0.5, (getHeight() - height) * 0.5);

            // onResize runs before redraw so an overriding class can recompute its scales from the
            // new width and height before drawing.
            onResize();

            // Redraw child nodes
            redraw();
        }
    }

    /**
     * Hook with no body here; it is called from resize() and from the upper-X and both Y bound
     * properties.
     */
    protected void onResize() {};

    @Override
    public void redraw() {
    }

    /*     CSS support            */

    private static class StyleableProperties {
        /**
         * Maps the -chart-background CSS property, converted by PaintConverter, onto
         * chartBackgroundPaint.
         */
        private static final CssMetaData<AMulti2DChartArea, Paint> CHART_BACKGROUND_PAINT = new CssMetaData<AMulti2DChartArea, Paint>("-chart-background", PaintConverter.getInstance(), DEFAULT_BACKGROUND_COLOR) {
            @Override
            public boolean isSettable(AMulti2DChartArea control) {
                // CSS may not set the paint while the property is bound, so a stylesheet cannot
                // override a binding.
                return control.chartBackgroundPaint == null || !control.chartBackgroundPaint.isBound();
            }

            @Override
            public StyleableProperty<Paint> getStyleableProperty(AMulti2DChartArea control) {
                return (StyleableProperty) control.chartBackgroundPaintProperty();
            }

            @Override
            public Color getInitialValue(AMulti2DChartArea control) {
                Paint paint = control.getChartBackgroundPaint();
                // Only a Color is reported as the initial value; any other Paint, such as a
                // gradient, falls back to transparent.
                return paint instanceof Color ? (Color) paint : DEFAULT_BACKGROUND_COLOR;
            }
        };

        private static final List<CssMetaData<? extends Styleable, ?>> STYLEABLES;

        static {
            // Region's CSS metadata plus the background entry, built once and made read-only
            // because every instance shares it.
            final List<CssMetaData<? extends Styleable, ?>> styleables = new ArrayList<>(Region.getClassCssMetaData());
            Collections.addAll(styleables, CHART_BACKGROUND_PAINT);
            STYLEABLES = Collections.unmodifiableList(styleables);
        }
    }

    public static List<CssMetaData<? extends Styleable, ?>> getClassCssMetaData() {
        return StyleableProperties.STYLEABLES;
    }

    @Override
    public List<CssMetaData<? extends Styleable, ?>> getCssMetaData() {
        return getClassCssMetaData();
    }

}
