package com.peldevan.vs.ui.power;

import com.peldevan.model.device.IConfigDevice;
import com.peldevan.vs.ui.common.IUIItem;
import com.peldevan.vs.ui.power.pmbus.AConfigDeviceUIModel;

/**
 * <code>PowerDeviceConfigItem</code> implements a UI listing item for a Power managed device.
 * A <code>PowerDeviceConfigItem</code> is related to its UI controller element and its datamodel.
 * A <code>PowerDeviceConfigItem</code> is backed by an {@link APowerDeviceNode} as skin representation.
 *
 * @param <T> the generic datamodel device implementation to bind.
 */
public abstract class PowerDeviceConfigItem<T extends IConfigDevice> implements IUIItem<T> {
	/** the datamodel instance of the device */
	private T model;
	
	/**
	 * Creates the UI representation for a device element.
	 * @param model the datamodel of the device to instantiate the UI control and backend.
	 */
	public PowerDeviceConfigItem(T model) {
		// The item only holds this reference; the skin and UI model are supplied by subclasses
		// through getNodeSkin and getUiModel.
		this.model = model;
	}
	
	/**
	 * Gets the underlying UI controller view.
	 * This is the graphical representation that can be added to a {@link javafx.scene.layout.Pane}.
	 * @return The view (root {@link javafx.scene.layout.Region}) is a {@link APowerDeviceNode} instance.
	 * @see javafx.scene.layout.Region
	 */
	public abstract APowerDeviceNode getNodeSkin();
	
	/**
	 * Gives access to the device UI model as feature binding to the datamodel.
	 * Commonly the device has at least basic features like device information and configuration.
	 * @return the basic device UI model.
	 */
	public abstract AConfigDeviceUIModel<T> getUiModel();
	
	@Override
	public T getModel() {
		return model;
	}
	
	/**
	 * After dispose the item no longer holds the device, so getModel returns null from then on.
	 */
	@Override
	public void dispose() {
		model = null;
	}
}
