package com.peldevan.fx.charts.timeline.probes.provider;

/**
 * The generic interface which must be implemented, when transform values into
 * the chart.
 * @param <T> The type of the provided value.
 * @see AProbeProvider
 */
public interface IProbeProvider<T> {
    /**
     * Used to get the current value of the probe.
     *
     * @return the current value.
     */
    T getValue();

    /**
     * @return the internal name of <b>this</b> {@link IProbeProvider}
     */
    String getName();

    /**
     * The name which is shown in the chart, and on an axis.
     *
     * @return the ui name.
     * @see #getName()
     */
    default String getUiName() {
        // Implementations without a separate display name show their internal name.
        return getName();
    }

    /**
     * Used to convert the current {@link #getValue() value} into a String
     * representation, which is used for showing the values inside the chart.
     *
     * @param value the current value to convert.
     * @return the string representation of the current value.
     */
    String valueAsString(T value);
}
