package com.peldevan.vs.ui.power;

import com.peldevan.model.device.IConfigPMBusDevice;
import com.peldevan.vs.ui.power.pmbus.APMBusDeviceUIModel;

/**
 * <code>PowerDeviceItem</code> implements a UI listing item for a Power managed device.
 * A <code>PowerDeviceItem</code> is related to its UI controller element and its datamodel.
 * A <code>PowerDeviceItem</code> is backed by an {@link APowerDeviceNode} as skin representation.
 *
 * @param <T> the generic datamodel device implementation to bind.
 */
public abstract class PowerDeviceItem<T extends IConfigPMBusDevice> extends PowerDeviceConfigItem<T> {

	/** the datamodel instance of the device */
	private T model;
	
	/**
	 * Creates the UI representation for a device element.
	 * @param device the datamodel of the device to instantiate the UI control and backend.
	 */
	public PowerDeviceItem(T device) {
		// The device is stored by PowerDeviceConfigItem, which getModel reads.
		super(device);
	}
	
	/**
	 * Gives access to the device UI model as feature binding to the datamodel.
	 * Commonly the device has at least basic features like device information and configuration.
	 * @return the basic device UI model.
	 */
	@Override
	public abstract APMBusDeviceUIModel<T> getUiModel();
	
	
	/**
	 * Reads the device held by PowerDeviceConfigItem, so this also returns null once the item is
	 * disposed.
	 */
	@Override
	public T getModel() {
		return (T) super.getModel();
	}
}
