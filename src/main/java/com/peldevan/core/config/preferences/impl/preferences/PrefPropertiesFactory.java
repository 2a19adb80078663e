/*
 * Builds a PropertiesStorage for each named preference set, using the location field inherited
 * from APrefFactory.
 */
package com.peldevan.core.config.preferences.impl.preferences;

import com.peldevan.core.config.preferences.impl.APrefFactory;
import com.peldevan.core.config.preferences.impl.IPrefStorage;

public class PrefPropertiesFactory extends APrefFactory {

    @Override
    protected IPrefStorage createStorage(String name) {

        // The new storage reads location/name.properties immediately, if that file exists.
        return new PropertiesStorage(name, location);
    }

}
