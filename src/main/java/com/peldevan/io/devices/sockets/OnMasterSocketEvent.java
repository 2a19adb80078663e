/*
 * Immutable event naming the master device, the socket and an int code from the constants below.
 * AMasterDevice builds FOUND_SOCKET and CLOSE_SOCKET events and sends them through its socket
 * subject.
 */
package com.peldevan.io.devices.sockets;

import com.peldevan.io.devices.IMasterDevice;

public final class OnMasterSocketEvent<T extends ISlaveSocket> {
	final public static int FOUND_SOCKET = 0;
	final public static int CLOSE_SOCKET = 1;
	final public static int SOCKET_CHANGE = 2;

	private final int event;
	private final IMasterDevice<T> master;
	private final T slave;

	public OnMasterSocketEvent(int event, IMasterDevice master, T slave) {
		super();
		this.event = event;
		this.master = master;
		this.slave = slave;
	}

	public int getEvent() {
		return event;
	}

	public IMasterDevice getMaster() {
		return master;
	}

	public T getSlave() {
		return slave;
	}

}
