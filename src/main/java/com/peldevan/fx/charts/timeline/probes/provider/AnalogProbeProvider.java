package com.peldevan.fx.charts.timeline.probes.provider;

import java.text.DecimalFormat;
import java.util.function.Supplier;

public class AnalogProbeProvider extends AProbeProvider<Double> {

    public static final String DEFAULT_FORMAT = "0.###";
    public static final String DEFAULT_NaN_STRING = "";
    public static final String DEFAULT_UNITLESS = "";

    private double min;
    private double max;
    private String unit;
    private DecimalFormat format;


    /**
     * Probe provider constructor.
     * @param name the internal name.
     * @param valueSupplier the supplier to supply the values in the chart.
     */
    public AnalogProbeProvider(String name, Supplier<Double> valueSupplier) {
        // NaN bounds mean no range is given. The unit becomes "" and the format "0.###".
        this(name, valueSupplier, Double.NaN, Double.NaN);
    }

    /**
     * Probe provider constructor.
     * @param name       the internal name.
     * @param valueSupplier the supplier to supply the values in the chart.
     * @param unit       the name of the unit.
     */
    public AnalogProbeProvider(String name, Supplier<Double> valueSupplier, String unit) {
        // The unit is set, but the bounds stay NaN.
        this(name, valueSupplier, unit, Double.NaN, Double.NaN, DEFAULT_FORMAT);
    }

    /**
     * Probe provider constructor.
     * @param name the internal name.
     * @param valueSupplier the supplier to supply the values in the chart.
     * @param min  the minimal value to visualize.
     * @param max  the maximal value to visualize.
     */
    public AnalogProbeProvider(String name, Supplier<Double> valueSupplier, double min, double max) {
        this(name, valueSupplier, DEFAULT_UNITLESS, min, max, DEFAULT_FORMAT);
    }

    /**
     * Probe provider constructor.
     * @param name the internal name.
     * @param valueSupplier the supplier to supply the values in the chart.
     * @param unit the name of the unit.
     * @param min  the minimal value to visualize.
     * @param max  the maximal value to visualize.
     */
    public AnalogProbeProvider(String name, Supplier<Double> valueSupplier, String unit, double min, double max) {
        this(name, valueSupplier, unit, min, max, DEFAULT_FORMAT);
    }

    public AnalogProbeProvider(String name, Supplier<Double> valueSupplier, String unit, String format) {
        this(name, valueSupplier, unit, Double.NaN, Double.NaN, format);
    }

    public AnalogProbeProvider(String name, Supplier<Double> valueSupplier, String unit, double min, double max, String format) {
        super(name, valueSupplier);
        this.unit = unit;
        this.min = min;
        this.max = max;
        // An invalid pattern throws IllegalArgumentException here rather than on first display.
        // With "0.###", 3.14159 shows as "3.142", 2.0 as "2" and 0.5 as "0.5".
        this.format = new DecimalFormat(format);
    }

    public double getMin() {
        return this.min;
    }

    public double getMax() {
        return max;
    }

    public String getUnit() {
        return this.unit;
    }

    @Override
    public String valueAsString(Double value) {
        // Null and NaN both show as an empty string, so a missing sample leaves the label blank.
        return value == null || value.isNaN() ? DEFAULT_NaN_STRING : format.format(value);
    }
}
