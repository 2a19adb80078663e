/*
 * Maps each SiC45x device class to the UI item class that displays it: the live PMBus device to
 * SiC451PowerItem, and the configuration-only device to SiC45xPowerDeviceConfigItem.
 */
package com.peldevan.vs.sic;

import com.peldevan.vs.sic.d451.SiC45x;
import com.peldevan.vs.sic.d451.SiC45xConfigDevice;
import com.peldevan.vs.sic.d451.ui.SiC451PowerItem;
import com.peldevan.vs.sic.d451.ui.SiC45xPowerDeviceConfigItem;
import com.peldevan.vs.ui.model.IItem;
import com.peldevan.vs.ui.model.IItemViewExtension;

import javafx.util.Pair;

public class SiC451UIRegister implements IItemViewExtension {
    @Override
    public Pair<Class<?>, Class<? extends IItem>>[] getUIPairs() {
        // Raw Pair array; each pair is (device class, item class).
        return new Pair[]{
                new Pair(SiC45x.class, SiC451PowerItem.class),
                new Pair(SiC45xConfigDevice.class, SiC45xPowerDeviceConfigItem.class)};
    }
}
