/*
 * Common contract for devices: identity, a CLOSED, OPENED or ERROR status, disposal, and observers
 * for DeviceEvent notifications.
 */
package com.peldevan.io.devices;

import com.peldevan.core.observer.IObserver;

public interface IDevice {

	public enum Status {
		CLOSED, OPENED, ERROR;
	}

	String getName();

	String getDescription();

	Status getStatus();

	void dispose();

	void attachDeviceObserver(IObserver<DeviceEvent> observer);

	void detachDeviceObserver(IObserver<DeviceEvent> observer);
}
