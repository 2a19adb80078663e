/*
 * Slave socket that returns its master device, describes itself and can be closed.
 */
package com.peldevan.io.devices.sockets;

import com.peldevan.io.devices.IMasterDevice;

public interface ISlaveSocket<T extends IMasterDevice> {

	T getMasterDevice();

	void closeSocket();
	
	String getDescription();

}
