/*
 * Supplies boolean probe samples and formats each for display: null as an empty string, true as
 * "1", false as "0".
 */
package com.peldevan.fx.charts.timeline.probes.provider;

import java.util.function.Supplier;

public class DigitalProbeProvider extends AProbeProvider<Boolean> {

    public static final String DEFAULT_NULL_STRING = "";
    public static final String DEFAULT_TRUE_STRING = "1";
    public static final String DEFAULT_FALSE_STRING = "0";

    /**
     * No UI name is set here, so getUiName falls back to the internal name.
     */
    public DigitalProbeProvider(String name, Supplier<Boolean> valueSupplier) {
        super(name, valueSupplier);
    }

    @Override
    public String valueAsString(Boolean value) {
        return value == null ? DEFAULT_NULL_STRING : value ? DEFAULT_TRUE_STRING : DEFAULT_FALSE_STRING;
    }
}
