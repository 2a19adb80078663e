/*
 * Carries a device together with whether a connector discovered or removed it. Drivers publish
 * these events, and ConnectorService forwards them to device services and to its observers. The
 * static factories build raw-typed instances.
 */
package com.peldevan.io.connectors.api;

import com.peldevan.io.devices.IDevice;

public final class ConnectorDeviceEvent<T extends IDevice> {

	public static ConnectorDeviceEvent discovered(IDevice device) {
		return new ConnectorDeviceEvent(device, DEVICE_EVENT.DISCOVERED);
	}

	public static ConnectorDeviceEvent removed(IDevice device) {
		return new ConnectorDeviceEvent(device, DEVICE_EVENT.REMOVED);
	}

	public T device;
	public DEVICE_EVENT event;

	public enum DEVICE_EVENT {
		DISCOVERED, REMOVED
	}

	public ConnectorDeviceEvent(T device, DEVICE_EVENT event) {
		this.device = device;
		this.event = event;
	}

	/**
	 * @return the device
	 */
	public T getDevice() {
		return device;
	}

	/**
	 * @return the event
	 */
	public DEVICE_EVENT getEvent() {
		return event;
	}

}
