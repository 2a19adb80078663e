/*
 * Supplies each module with a JSON file storage named after the module inside the factory's
 * current location.
 */
package com.peldevan.core.config.preferences.impl.json;

import com.peldevan.core.config.preferences.impl.APrefFactory;
import com.peldevan.core.config.preferences.impl.IPrefStorage;

public class PrefJsonFactory extends APrefFactory {

    @Override
    protected IPrefStorage createStorage(String moduleName) {
        return new GensonStorage(moduleName, location);
    }

}
