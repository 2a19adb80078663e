/*
 * Event pairing a device with one of the int codes below. A master device sends TO_DISPOSE before
 * it disposes itself, and ConnectorService then announces the device's removal.
 */
package com.peldevan.io.devices;

public final class DeviceEvent<T extends IDevice> {
	public final static int STARTED = 0;
	public final static int STOPPED = 1;
	public final static int CHANGE_STATE = 2;
	public final static int FAILURE = 3;
	public final static int TO_DISPOSE = 4;

	private final int event;
	private final T device;

	public DeviceEvent(int event, T device) {
		this.event = event;
		this.device = device;
	}

	public int getEvent() {
		return event;
	}

	public T getDevice() {
		return device;
	}

}
