/*
 * Holds the PMBus device given at construction and returns it as the item's model, with no other
 * state.
 */
package com.peldevan.vs.ui.core;

import com.peldevan.io.protocols.pmbus.IPMBusDevice;
import com.peldevan.vs.ui.model.IItemModel;

public class GenericPMBusDeviceModel implements IItemModel<IPMBusDevice> {
    private IPMBusDevice model;
    
    public GenericPMBusDeviceModel(IPMBusDevice model) {
        this.model = model;
    }

    @Override
    public IPMBusDevice getModel() {
        return model;
    }
}
