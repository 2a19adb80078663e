/*
 * Gives the config-building framework a new, empty ConfigModel for the ConfigModel type, whatever
 * constructor name or parameters it is given.
 */
package com.peldevan.model.factory;

import com.peldevan.core.config.constructor.IConstructor;
import com.peldevan.model.config.ConfigModel;

public class ConfigModelConstructor implements IConstructor<ConfigModel> {

    @Override
    public Class<ConfigModel> type() {
        return ConfigModel.class;
    }

    @Override
    public ConfigModel newInstance(String constructorName, String... params) {
        return new ConfigModel();
    }
}
