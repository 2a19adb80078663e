/*
 * Extension point that receives connector device events for devices whose class is assignable to
 * getServiceType.
 */
package com.peldevan.io.devices;

import com.peldevan.core.scope.services.IExtensionPoint;
import com.peldevan.io.connectors.api.ConnectorDeviceEvent;

public interface IDeviceService<T extends IDevice> extends IExtensionPoint {

	public void onDeviceEvent(ConnectorDeviceEvent<T> event);

	public Class<? extends T> getServiceType();
}
