/*
 * Registers the UI pairing that shows each EBBMasterDevice through an EBBInterfaceItem; the array
 * holds that single pair.
 */
package com.peldevan.vs.vusb;

import com.peldevan.vs.ui.model.IItem;
import com.peldevan.vs.ui.model.IItemViewExtension;
import com.peldevan.vs.vusb.ebb.EBBMasterDevice;
import com.peldevan.vs.vusb.ebb.ui.EBBInterfaceItem;

import javafx.util.Pair;

public class VUsbUIRegister  implements IItemViewExtension{

    @Override
    public Pair<Class<?>, Class<? extends IItem>>[] getUIPairs() {
        return new Pair[]{
                new Pair<>(EBBMasterDevice.class, EBBInterfaceItem.class),
        };
    }

}
