package com.peldevan.model.value_source.impl;

/**
 * Версионируемый поставщик данных без связи с устройством
 */
public class SimpleValueSourceContainer extends ValueSourceContainer<AValueSource<?>> {

    @Override
    public void processRequest(AValueSource<?> source, ValueSourceRequest request) {
        // No device: every push or pull just accepts the committed value.
        source.sync();
    }
}
