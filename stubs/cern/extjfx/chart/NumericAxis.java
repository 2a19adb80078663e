// Stand-in for CERN's extjfx cern.extjfx.chart.NumericAxis, which no Maven repository serves;
// written from this project's callers: a numeric value axis with fixed or automatic bounds, which
// can leave zero out of an automatic range.
package cern.extjfx.chart;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.scene.chart.ValueAxis;

public class NumericAxis extends ValueAxis<Number> {

    private static final double TICK_SPACING = 50;

    private final BooleanProperty forceZeroInRange = new SimpleBooleanProperty(true);
    private final DecimalFormat format = new DecimalFormat("0.###");
    private double tickUnit = 1;

    public NumericAxis() {
        forceZeroInRange.addListener(o -> requestAxisLayout());
    }

    public void setForceZeroInRange(boolean value) {
        forceZeroInRange.set(value);
    }

    @Override
    protected Object autoRange(double minValue, double maxValue, double length, double labelSize) {
        if (forceZeroInRange.get()) {
            minValue = Math.min(0, minValue);
            maxValue = Math.max(0, maxValue);
        }
        if (maxValue <= minValue) {
            maxValue = minValue + 1;
        }
        return new double[] {minValue, maxValue, niceUnit(maxValue - minValue, length)};
    }

    @Override
    protected Object getRange() {
        return new double[] {getLowerBound(), getUpperBound(),
            niceUnit(getUpperBound() - getLowerBound(), getSide().isVertical() ? getHeight() : getWidth())};
    }

    @Override
    protected void setRange(Object range, boolean animate) {
        double[] r = (double[]) range;
        setLowerBound(r[0]);
        setUpperBound(r[1]);
        tickUnit = r[2];
        currentLowerBound.set(r[0]);
        setScale(calculateNewScale(getSide().isVertical() ? getHeight() : getWidth(), r[0], r[1]));
    }

    @Override
    protected List<Number> calculateTickValues(double length, Object range) {
        double[] r = (double[]) range;
        List<Number> ticks = new ArrayList<>();
        for (double v = Math.ceil(r[0] / r[2]) * r[2]; v <= r[1] + r[2] * 1e-9; v += r[2]) {
            ticks.add(v);
        }
        return ticks;
    }

    @Override
    protected List<Number> calculateMinorTickMarks() {
        List<Number> marks = new ArrayList<>();
        double step = tickUnit / Math.max(1, getMinorTickCount());
        for (double v = Math.ceil(getLowerBound() / step) * step; v <= getUpperBound(); v += step) {
            marks.add(v);
        }
        return marks;
    }

    @Override
    protected String getTickMarkLabel(Number value) {
        return format.format(value);
    }

    /** a 1, 2 or 5 times power of ten step giving about one tick per TICK_SPACING pixels */
    private static double niceUnit(double span, double length) {
        double raw = span / Math.max(1, length / TICK_SPACING);
        double pow = Math.pow(10, Math.floor(Math.log10(raw)));
        double n = raw / pow;
        return (n <= 1 ? 1 : n <= 2 ? 2 : n <= 5 ? 5 : 10) * pow;
    }
}
