package com.peldevan.fx.charts.timeline.probes;

import com.peldevan.fx.charts.series.Series;
import com.peldevan.fx.charts.timeline.probes.provider.AnalogProbeProvider;
import com.peldevan.fx.charts.timeline.probes.renderer.AnalogSmoothProbeRenderer;
import com.peldevan.fx.charts.timeline.probes.renderer.IProbeRenderer;
import com.peldevan.fx.charts.tools.Helper;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.BooleanPropertyBase;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.DoublePropertyBase;
import javafx.beans.property.ReadOnlyStringProperty;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.beans.property.SimpleBooleanProperty;

/**
 * The probe to hold each "draw-able" element of the timeline
 * chart. The elements, which are displayed in a chart are specified via a
 * ProbeProvider.<br>
 * The element to define such as {@link #provider} with the
 * {@link AnalogProbeProvider#getValue()} method to return values which will be
 * transformed on chart.
 */
public class Probe extends Series<Probe> {
    /**
     * The provider, which provides values and metadata for the probe.
     */
    private AnalogProbeProvider provider;
    /** The render instance to draw <b>this</b> probe. */
    private IProbeRenderer renderer;
    /** The unique id of a probe-group to which this probe belongs. */
    private int groupID = 0;
    /** The fault available flag indicate to use or not the fault value as symbol. */
    private boolean faultAvailable = false;
    /** The value as string property, to show the current value in chart or in axis. */
    private ReadOnlyStringWrapper valueAsString;
    /** The current fault value. */
    private SimpleBooleanProperty faultValue;

    //region probe transformation values
    /** The minimal value first backing for property {@link #minValueProperty()}. */
    private double _minValue;
    /** The minimal value, only created when property is requested, {@link #minValueProperty()}. */
    private DoubleProperty minValue;
    /** The max value first backing for property {@link #maxValueProperty()}. */
    private double _maxValue;
    /** The max value, only created when property is requested, {@link #maxValueProperty()}. */
    private DoubleProperty maxValue;

    /** The scale first backing to scale the value on the chart,
     * for property {@link #scaleProperty()}. */
    private double _scale;
    /** The scale value, only created when property is requested,
     * {@link #scaleProperty()}. */
    private DoubleProperty scale;
    /** The offset first backing for property {@link #offsetProperty()}. */
    private double _offset;
    /** The offset, only created when property is requested,
     * {@link #offsetProperty()}. */
    private DoubleProperty offset;

    /** The visible first backing for property {@link #visibleProperty()}. */
    private boolean _visible;
    /** The visibility value, only created when property is requested,
     * {@link #visibleProperty()}. */
    private BooleanProperty visible;

    /** Flag whether to show single data-point symbols on this probes. The symbols are floating point markers on each data point on the probe. */
    private boolean _showPoints;
    //endregion

    /**
     * Probe constructor.
     * @param provider the probe data provider.
     */
    public Probe(AnalogProbeProvider provider) {
        // Use the probe-provider to define the probe name
        this.provider = provider;
        // The provider is dereferenced at once, so a null provider fails here with
        // NullPointerException.
        this.setName(provider.getUiName());

        // Transfer the forwarded min/max values into the internal field
        _minValue = provider.getMin();
        // The bounds are copied once at construction. A provider built without bounds gives NaN
        // for both.
        _maxValue = provider.getMax();
        this.setUnit(provider.getUnit());

        // Setting default scaling to display the probe
        _scale = 1D;
        _offset = 0D;
        _showPoints = false;

        valueAsString = new ReadOnlyStringWrapper();
        faultValue = new SimpleBooleanProperty();

        // Setting the probe initially as visible element
        _visible = true;

        // The renderer is fixed at construction; this class has no setter for it.
        renderer = new AnalogSmoothProbeRenderer();
    }

    /**
     * The cast is unchecked: the caller picks T, and a T other than the provider's real class
     * fails with ClassCastException where the result is assigned.
     */
    @SuppressWarnings("unchecked")
    public <T extends AnalogProbeProvider> T getProvider() {
        return (T) provider;
    }

    public IProbeRenderer getRenderer() {
        return renderer;
    }

    public int getGroupID() {
        return groupID;
    }

    public void setGroupID(int iGroupID) {
        this.groupID = iGroupID;
    }

    /**
     * Used to get the full source name with the {@link #getName() name} and
     * {@link AnalogProbeProvider#getSourceName()}.
     */
    public String getFullSourceName() {
        // A provider without a source name yields "name [null]", by Java string concatenation.
        return getName() + " [" + provider.getSourceName() + "]";
    }

    public double getValue() {
        // A null from the supplier (no value read yet) shows as "" and returns NaN, which is not
        // drawn. The sample is read once so the returned value and the displayed text agree.
        final Double value = provider.getValue();

        // The text update is posted to the FX thread, so getValue may run on any thread. The
        // string lags the returned value until that runnable executes.
        Platform.runLater(() -> valueAsString.set(provider.valueAsString(value)));

        return value == null ? Double.NaN : value;
    }

    public boolean isFault() {
        return faultValue.get();
    }

    public SimpleBooleanProperty faultValueProperty() {
        return faultValue;
    }

    public void setFault(boolean fault) {
        faultValue.set(fault);
    }

    public boolean isFaultAvailable() {
        return this.faultAvailable;
    }

    /**
     * Set fault available or not to use or not to use the fault value .
     *
     * @param faultAvailable to set.
     */
    @Deprecated
    public void setFaultAvailable(boolean faultAvailable) {
        this.faultAvailable = faultAvailable;
    }

    public double getMinValue() {
        // Once the property exists it holds the value and the backing field is no longer read.
        return (null == minValue ? _minValue : minValue.get());
    }

    public void setMinValue(double value) {
        if (null == minValue) {
            // Max is raised first so its bound already admits the new min. Example: min 0, max 10,
            // setMinValue(15) sets max to 15, then min to 15. If max is NaN the comparison is
            // false and max is left alone.
            if (value > getMaxValue()) {
                // NOTE recursive call
                setMaxValue(value);
            }

            _minValue = Helper.clamp(-Double.MAX_VALUE, getMaxValue(), value);
        } else {
            // With the property created, the value is written directly, without the max adjustment
            // above.
            minValue.set(value);
        }
    }

    public DoubleProperty minValueProperty() {
        if (null == minValue) {
            // Changes through this property fire no series event, unlike scale, offset and
            // visible.
            minValue = new DoublePropertyBase(_minValue) {
                @Override
                protected void invalidated() {
                }

                @Override
                public Object getBean() {
                    return Probe.this;
                }

                @Override
                public String getName() {
                    return "minValue";
                }
            };
            // NaN marks the backing field as unused from now on.
            _minValue = Double.NaN;
        }
        return minValue;
    }

    public double getMaxValue() {
        return (null == maxValue ? _maxValue : maxValue.get());
    }

    public void setMaxValue(double value) {
        if (null == maxValue) {
            // Mirror of setMinValue: min is lowered first, and a NaN min skips that step.
            if (value < getMinValue()) {
                // NOTE recursive call
                setMinValue(value);
            }

            _maxValue = Helper.clamp(getMinValue(), Double.MAX_VALUE, value);
        } else {
            maxValue.set(value);
        }
    }

    public DoubleProperty maxValueProperty() {
        if (null == maxValue) {
            maxValue = new DoublePropertyBase(_maxValue) {
                @Override
                protected void invalidated() {
                }

                @Override
                public Object getBean() {
                    return Probe.this;
                }

                @Override
                public String getName() {
                    return "maxValue";
                }
            };
            _maxValue = Double.NaN;
        }
        return maxValue;
    }

    public double getScale() {
        return (null == scale ? _scale : scale.get());
    }

    public void setScale(double value) {
        if (null == scale) {
            _scale = value;
            // This path fires REFRESH even when the value is unchanged.
            fireSeriesEvent(REFRESH);
        } else {
            // A bound property throws RuntimeException on set.
            scale.set(value);
        }
    }

    public DoubleProperty scaleProperty() {
        if (null == scale) {
            // DoublePropertyBase only invalidates when the value changes, so setting an equal
            // value fires no REFRESH on this path.
            scale = new DoublePropertyBase(_scale) {
                @Override
                protected void invalidated() {
                    fireSeriesEvent(REFRESH);
                }

                @Override
                public Object getBean() {
                    return Probe.this;
                }

                @Override
                public String getName() {
                    return "scale";
                }
            };
            // The backing field is reset to the default because the getter now reads the property.
            _scale = 1D;
        }
        return scale;
    }

    public double getOffset() {
        return (null == offset ? _offset : offset.get());
    }

    public void setOffset(double value) {
        if (null == offset) {
            _offset = value;
            fireSeriesEvent(REFRESH);
        } else {
            offset.set(value);
        }
    }

    public DoubleProperty offsetProperty() {
        if (null == offset) {
            offset = new DoublePropertyBase(_offset) {
                @Override
                protected void invalidated() {
                    fireSeriesEvent(REFRESH);
                }

                @Override
                public Object getBean() {
                    return Probe.this;
                }

                @Override
                public String getName() {
                    return "offset";
                }
            };
            _offset = 0D;
        }
        return offset;
    }

    public ReadOnlyStringProperty valueAsStringProperty() {
        return valueAsString.getReadOnlyProperty();
    }

    public boolean isVisible() {
        return (null == visible ? _visible : visible.get());
    }

    public void setVisible(boolean value) {
        if (null == visible) {
            _visible = value;
            fireSeriesEvent(REFRESH);
        } else {
            visible.set(value);
        }
    }

    public BooleanProperty visibleProperty() {
        if (null == visible) {
            visible = new BooleanPropertyBase(_visible) {
                @Override
                protected void invalidated() {
                    fireSeriesEvent(REFRESH);
                }

                @Override
                public Object getBean() {
                    return Probe.this;
                }

                @Override
                public String getName() {
                    return "visible";
                }
            };
            _visible = true;
        }
        return visible;
    }

    public boolean isShowPoints() {
        return _showPoints;
    }

    public void setShowPoints(boolean showPoints) {
        // Unlike setVisible, this fires no REFRESH; the chart sees the change on its next redraw.
        this._showPoints = showPoints;
    }

    public double getRangeY() {
        // Example: min -5, max 5 gives 10. A NaN bound gives NaN.
        return getMaxValue() - getMinValue();
    }
}
