/*
 * Mirrors a boolean parameter as a status flag: each refresh copies its current value, and
 * disposal has nothing to release.
 */
package com.peldevan.model.ui.monitor;

import com.peldevan.model.config.params.BooleanParam;

public class BitStatusUIModel extends StatusUIModel<Boolean, BooleanParam> {

    public BitStatusUIModel(BooleanParam model) {
        super(model);
    }

    @Override
    public void refreshValue() {
        status.set(model.value());
    }

    @Override
    public void dispose() {

    }
}
