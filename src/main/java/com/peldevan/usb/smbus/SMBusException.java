/*
 * Carries an SMBus error code, and its message shows the code negated next to the status constant
 * that byOrdinal finds for it, or null outside 0 to 6, so code 3 gives "SMBus error -3:
 * SMBUS_STATUS_ERR_TIMEOUT".
 */
package com.peldevan.usb.smbus;

public class SMBusException extends Exception {

	private static final long serialVersionUID = 1L;

	public static final String EXCEPTION_NACK = "NACK";
	public static final String EXCEPTION_PEC = "PEC error";
	public static final String EXCEPTION_RECEIVE_LENGTH = "Unexpected receive array length!";

	private final int errorCode;

	public SMBusException(int errorCode) {
		super(String.format("SMBus error %d: %s", -errorCode, ESMBusStatus.byOrdinal(errorCode)));
		this.errorCode = errorCode;
	}

	public SMBusException(String message, int errorCode) {
		super(String.format("SMBus error %d: %s: %s", -errorCode, message, ESMBusStatus.byOrdinal(errorCode)));
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

}
