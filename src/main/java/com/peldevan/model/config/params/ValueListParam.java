/*
 * Double-valued parameter restricted to an ordered list of value descriptions. Requests are
 * checked against the list. adjust keeps the current value when the request is not an enabled
 * entry. setValue falls back to the first entry and sets ERROR state. Text conversion maps values
 * to their descriptions and back. Each entry also carries a readback description and a source
 * value derived from the double.
 */
package com.peldevan.model.config.params;

import com.peldevan.model.config.AParameter;
import com.peldevan.model.config.IConfigParameter;
import com.peldevan.model.valueConverters.IValueConverter;
import com.peldevan.model.valueConverters.impl.DoubleVC;

import java.util.LinkedList;
import java.util.List;

/**
 * <p/>
 * Use this parameter type when parameter value is not a multiple of step.
 * Also use this type when you do not want user to enter parameter value but you provide list of possible values
 * or use this when you have enter value choice list with two numbers corresponding to each element.
 */
public class ValueListParam extends AParameter<Double> {
    /**
     * Order matters: the first entry is the fallback in setValue, and fromString returns the first
     * description match.
     */
    protected List<ValueDescription> valueList = new LinkedList<ValueDescription>();

    public ValueListParam() {
        setValueConverter(new DoubleVC());
    }

    @Override
    public Double adjust(Double value) {
        // Disabled entries and unknown values give null here, so the request is ignored and the
        // current value is kept.
        Double v = getFromList(value);
        if (v != null) {
            return super.adjust(v);
        }else{
            return value();
        }
    }

    @Override
    protected void setValue(Double newValue) {
        boolean isError = false;
        Double value = null;
        // There are three outcomes. Null stores null with ERROR. A value missing from the list or
        // disabled stores the first entry's value, or null if the list is empty, with ERROR. A
        // listed, enabled value is stored with OK.
        if (newValue == null) {
            isError = true;
        } else {
            value = getFromList(newValue);
            if (value == null) {
                if (valueList.size() > 0) {
                    value = valueList.get(0).value;
                }
                isError = true;
                log.warn(getName() + ": value " + newValue + " does't not exist on list. Default value will be used.");
            }
        }
        super.setValue(value);

        if (isError) {
            setParamState(IConfigParameter.ParamState.ERROR);
        } else {
            setParamState(IConfigParameter.ParamState.OK);
        }
    }

    @Override
    public void setValueConverter(IValueConverter<Double> valueConverter) {
        assert valueConverter != null;
        super.setValueConverter(valueConverter);
        // A parameter with no value yet is marked ERROR as soon as its converter is set.
        if (value == null) {
            setParamState(IConfigParameter.ParamState.ERROR);
        }
    }

    @Override
    public String toString(Double value) {
        ValueDescription valueDescription = getValueDescription(value);
        // Disabled entries still print their description; a value with no entry prints "Error".
        return valueDescription != null ? valueDescription.getDescription() : "Error";
    }

    @Override
    public Double fromString(String s) throws NumberFormatException {
        for (ValueDescription valueDescription : valueList) {
            // The comparison is exact and case-sensitive, and disabled entries are still returned.
            if (valueDescription.getDescription().equals(s)) {
                return valueDescription.getValue();
            }
        }

        throw new NumberFormatException("Value description '" + s + "' does not exist in " + getName());
    }

    public Double getFromList(Double value) {
        ValueDescription valueDescription = getValueDescription(value);
        if (valueDescription != null && valueDescription.isEnabled){
            return valueDescription.value;
        }else{
            return null;
        }
    }

    public ValueDescription getValueDescription(Double value) {
        ValueDescription valueDescription = null;
        for (ValueDescription v : valueList) {
            // The loop keeps scanning, so with duplicate values the last matching entry is
            // returned; matching is exact double equality.
            if (v.getValue().doubleValue() == value.doubleValue()) {
                valueDescription = v;
            }
        }
        if (valueDescription != null) {
            return valueDescription;
        }
        return null;
    }


    public ValueDescription getActual() {
        return getValueDescription(actual());
    }

    /**
     * Uses value() where getActual uses actual(), and returns the first matching entry instead of
     * the last.
     */
    public ValueDescription  getCurrent() {
        if (value() == null) {
            return null;
        } else {
            double value = value();
            for (int i=0; i<valueList.size(); i++) {
                if(value == valueList.get(i).getValue()){
                    return valueList.get(i);
                }
            }
            return null;
        }
    }

    public List<ValueDescription> getValueDescriptionList() {
        return valueList;
    }

    protected void addValueDescriptionList(ValueDescription... valueDescriptions) {
        for (ValueDescription valueDescription : valueDescriptions) {
            valueList.add(valueDescription);
        }
    }

    /**
     * Inner value description DTO class
     *
     */
    public static class ValueDescription {
        private String description;
        private String readbackDescription;
        private Double value;
        private Long sourceValue;
        /**
         * Controls only whether the entry can be selected; lookups by value and by text still find
         * disabled entries.
         */
        public boolean isEnabled = true;

        public ValueDescription(Double value, String description) {
            // The readback text defaults to the same description.
            this(value, description, description);
        }

        public ValueDescription(Double value, Long sourceValue, String description) {
            this(value, sourceValue, description, description);
        }

        public ValueDescription(Double value, String description, String readbackDescription) {
            // The source value defaults to the truncated long of value, e.g. 3.7 gives 3 and -1.5
            // gives -1.
            this(value, value.longValue(), description, readbackDescription);
        }

        public ValueDescription(Double value, Long sourceValue, String description, String readbackDescription) {
            this.description = description;
            this.readbackDescription = readbackDescription;
            this.value = value;
            this.sourceValue = sourceValue;
        }

        public String getDescription() {
            return description;
        }

        public String getReadbackDescription() {
            // Falls back to the description when null readback text was passed to a constructor.
            if (readbackDescription != null){
                return readbackDescription;
            }
            return description;
        }

        public Double getValue() {
            return value;
        }

        public Long getSourceValue() {
            return sourceValue;
        }

        @Override
        public String toString() {
            return description;
        }
    }
}
