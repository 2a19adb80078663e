/*
 * Integer parameter with text parsing through Integer.valueOf and whole-number steps. Its physical
 * bounds are probed from the converter using Integer.MIN_VALUE and Integer.MAX_VALUE.
 */
package com.peldevan.model.config.params;

import com.peldevan.model.util.ValueBounds;
import com.peldevan.model.valueConverters.IValueConverter;
import com.peldevan.model.valueConverters.exceptions.ValueConverterException;

public class IntegerParam extends ANumberParam<Integer> {

    public void setBounds(Integer min, Integer max) {
        super.setBounds(min, max);
    }

    @Override
    public void setStep(Number step) {
        // A fractional step is truncated by intValue, e.g. 2.7 becomes 2 and 0.5 becomes 0, and a
        // step of 0 counts as no step in increment.
        this.step = step.intValue();
        log.debug(this.getName() + ".setStep: " + step);
    }

    @Override
    public void setValueConverter(IValueConverter<Integer> valueConverter) {
        super.setValueConverter(valueConverter);
        try {
            Integer min = getValueConverter().simulateAdjust(Integer.MIN_VALUE);
            Integer max = getValueConverter().simulateAdjust(Integer.MAX_VALUE);
            physicalBounds = new ValueBounds<Integer>(min, max);
        } catch (ValueConverterException e) {
        }
    }

    @Override
    public String toString(Integer value) {
        return value != null ? value.toString() : "Error";
    }

    @Override
    public Integer fromString(String s) throws NumberFormatException {
        return Integer.valueOf(s);
    }

    @Override
    public Integer incrementStep(Integer value) {
        // This is plain int addition, so a value near Integer.MAX_VALUE wraps to a negative number
        // rather than stopping at a bound.
        return value + step;
    }

    @Override
    public Integer decrementStep(Integer value) {
        return value - step;
    }

}
