package com.peldevan.vs.ui.model;

import com.peldevan.io.protocols.pmbus.IPMBusDevice;
import com.peldevan.io.protocols.pmbus.IPMBusMaster;
import com.peldevan.vs.ui.core.GenericPMBusDeviceItem;
import com.peldevan.vs.ui.core.MasterDeviceBaseItem;

import javafx.util.Pair;

/**
 * Item to View relation and association extension. Associates item implementing
 * class type with view item derived form.
 */
public class InternalItemViewRegister implements IItemViewExtension {

	/**
	 * Java cannot create a generic array directly, so a raw Pair array is built and the unchecked
	 * warning is suppressed.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Pair<Class<?>, Class<? extends IItem>>[] getUIPairs() {
		// The keys are interfaces, so any implementation of them matches.
		return new Pair[] {
				new Pair<>(IPMBusMaster.class, MasterDeviceBaseItem.class),
				new Pair<>(IPMBusDevice.class, GenericPMBusDeviceItem.class) };
	}
}
