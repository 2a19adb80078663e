/*
 * Engine attached to a model and identified by a type name.
 */
package com.peldevan.datamodel.engines;

import com.peldevan.datamodel.EModel;

public interface EnginePlugin {
    String type();
    void register(EModel model);
}
