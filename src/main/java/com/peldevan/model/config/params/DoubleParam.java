/*
 * Double-valued parameter that rounds stored, adjusted and reported values to a precision of 0 to
 * 15 decimal places through NumberUtil.round. Its physical bounds come from probing the value
 * converter with the most negative and most positive doubles. It steps by plain addition or
 * subtraction of step.
 */
package com.peldevan.model.config.params;

import com.peldevan.model.util.NumberUtil;
import com.peldevan.model.util.ValueBounds;
import com.peldevan.model.valueConverters.IValueConverter;
import com.peldevan.model.valueConverters.exceptions.ValueConverterException;

import org.slf4j.LoggerFactory;

import java.util.Locale;

public class DoubleParam extends ANumberParam<Double> {
    private int precision = 4;

    @Override
    protected void setValue(Double newValue) {
        super.setValue(NumberUtil.round(newValue, getPrecision()));
    }

    @Override
    public Double adjust(Double number) {
        Double value = number;
        if (number != null) {
            value = NumberUtil.round(value, getPrecision());
        }
        // Rounding happens both before the bounds check and after it, since a clamped limit may
        // carry more decimals than precision allows.
        return NumberUtil.round(super.adjust(value), getPrecision());
    }

    @Override
    public Double incrementStep(Double value) {
        return value + step;
    }

    @Override
    public Double decrementStep(Double value) {
        return value - step;
    }

    @Override
    public Double actual() {
        return NumberUtil.round(super.actual(), getPrecision());
    }

    public int getPrecision() {
        return precision;
    }

    protected void setPrecision(int precision) {
        // Out-of-range precision is forced into 0..15 and logged, e.g. -2 becomes 0 and 20 becomes
        // 15.
        if (precision < 0) {
            precision = 0;
            LoggerFactory.getLogger(getClass().getName()).error("Logical error, precision can not be negative in " + getName() + ". force to 0");
        }
        if (precision > 15) {
            precision = 15;
            LoggerFactory.getLogger(getClass().getName()).error("Logical error, precision can not gratter then 15 in " + getName() + ". force to 15");
        }
        this.precision = precision;
    }

    public void setBounds(Double min, Double max) {
        super.setBounds(min, max);
    }

    @Override
    public void setStep(Number step) {
        // Any Number is accepted and converted with doubleValue.
        this.step = step.doubleValue();
        log.debug(this.getName() + ".setStep: " + step);
    }

    @Override
    public void setValueConverter(IValueConverter<Double> valueConverter) {
        super.setValueConverter(valueConverter);
        try {
            // -Double.MAX_VALUE is the most negative double; whatever the converter adjusts the
            // two extremes to becomes the physical range. If it throws, physicalBounds keeps its
            // previous value.
            Double min = getValueConverter().simulateAdjust(-Double.MAX_VALUE);
            Double max = getValueConverter().simulateAdjust(Double.MAX_VALUE);
            physicalBounds = new ValueBounds<Double>(min, max);
        } catch (ValueConverterException e) {
        }
    }

    @Override
    public String toString(Double value) {
        // For example, 2.5 with precision 4 prints "2.5000", always with a dot as decimal separator.
        return value != null ? String.format(Locale.ROOT, "%." + precision + "f", value) : "Error";
    }

    @Override
    public Double fromString(String s) throws NumberFormatException {
        return Double.valueOf(s);
    }
}
