package com.peldevan.fx.charts.timeline.probes.provider;

import java.util.function.Supplier;

/**
 * Abstract base class for probe providers.
 * @param <T> The type of the provided value.
 */
public abstract class AProbeProvider<T> implements IProbeProvider<T> {
    /** The name for <b>this</b> provider. */
    private String name;
    /** The supplier as holder of the current data. */
    private Supplier<T> valueSupplier;

    /** The name for showing in the UI. */
    private String uiName;
    /** The source name, to see where the current source is referenced to. */
    private String sourceName;

    /**
     * Probe provider constructor.
     * @param name the internal name.
     * @param uiName the user interface name, which will be shown inside the chart.
     * @param valueSupplier the supplier to provide the values in the chart.
     */
    public AProbeProvider(String name, String uiName, Supplier<T> valueSupplier) {
        // Both constructors go through here, so name and supplier are always set, while sourceName
        // stays null until setSourceName.
        this(name, valueSupplier);

        this.uiName = uiName;
    }

    /**
     * Probe provider constructor.
     * @param name the internal name.
     * @param valueSupplier the supplier to provide the values in the chart.
     */
    public AProbeProvider(String name, Supplier<T> valueSupplier) {
        this.name = name;
        this.valueSupplier = valueSupplier;
    }

    @Override
    public T getValue() {
        // A null supplier fails only here, not at construction. A null result is passed on
        // unchanged.
        return this.valueSupplier.get();
    }

    @Override
    public String getName() {
        return this.name;
    }

    /**
     * @return the source name, to visualize in the chart.
     */
    public String getSourceName() {
        return this.sourceName;
    }

    public void setSourceName(String source) {
        this.sourceName = source;
    }

    /** {@inheritDoc} */
    @Override
    public String getUiName() {
        // A null uiName falls back to getName() through the interface default.
        return uiName == null ? IProbeProvider.super.getUiName() : uiName;
    }

    public void setUiName(String uiName) {
        this.uiName = uiName;
    }
}
