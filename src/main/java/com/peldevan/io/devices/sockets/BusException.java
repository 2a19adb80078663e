/*
 * IOException subtype for bus failures, with constructors taking a message and an optional cause.
 */
package com.peldevan.io.devices.sockets;

import java.io.IOException;

public class BusException extends IOException {

	private static final long serialVersionUID = 1L;

	public BusException(String message) {
		super(message);
	}

	public BusException(String message, Throwable cause) {
		super(message, cause);

	}

}
