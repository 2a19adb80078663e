/*
 * Holds an on-delay and off-delay pair as a parameter value through the AbstractVal encode,
 * convert and isConvertible hooks. TwinDouble is the stored pair, and valueOf is a shortcut that
 * builds both.
 */
package com.peldevan.system.core.values;

import com.peldevan.params.val.AbstractVal;
import com.peldevan.params.val.Val;

public class EnablePinValue extends AbstractVal<EnablePinValue.TwinDouble> {

    TwinDouble val;
    public EnablePinValue(TwinDouble val) {
        this.val = val;
    }

    @Override
    public Class getValType() {
        return TwinDouble.class;
    }

    @Override
    public TwinDouble getValue() {
        return val;
    }

    @Override
    public String encode(TwinDouble value) {
        return value.toString();
    }

    @Override
    public Val<TwinDouble> decode(String value) {
        return null;
    }

    @Override
    public Val<TwinDouble> convert(Object value) {
        // TwinDouble is a record and so final, so only a TwinDouble instance passes this check; a
        // null value throws NullPointerException at getClass.
        if (value.getClass().isAssignableFrom(TwinDouble.class))
            return new EnablePinValue((TwinDouble)value);
        throw new IllegalArgumentException("conversion not supported for: " + value.getClass());
    }

    @Override
    public boolean isConvertible(Class<?> zlass) {
        return zlass.isAssignableFrom(TwinDouble.class);
    }

    public static EnablePinValue valueOf(double on_delay, double off_delay) {
        return new EnablePinValue(new TwinDouble(on_delay, off_delay));
    }

    public static record TwinDouble(double on_delay, double off_delay) {
        @Override
        public String toString() {
            // %.0f rounds to whole numbers, so delays 2.6 and 5 give "on_delay: 3" and "off_delay:
            // 5" on two lines.
            return String.format("on_delay: %.0f\noff_delay: %.0f", on_delay, off_delay);
        }
    }
}
