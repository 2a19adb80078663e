/*
 * Lists SMBus status codes whose numeric values match their positions, so byOrdinal maps a raw
 * code straight to a constant and isOk tests a raw byte for zero.
 */
package com.peldevan.usb.smbus;

public enum ESMBusStatus {

	SMBUS_STATUS_OK(0), SMBUS_STATUS_ERR_PACKET_COLLISION(1), SMBUS_STATUS_ERR_OVERFLOW(2), SMBUS_STATUS_ERR_TIMEOUT(3), SMBUS_STATUS_ERR_BAD_ADDRESS(4), SMBUS_STATUS_PORT_CLOSED(5), SMBUS_STATUS_PEC_ERROR(6);

	private static final ESMBusStatus[] VALUES = new ESMBusStatus[] { SMBUS_STATUS_OK, SMBUS_STATUS_ERR_PACKET_COLLISION, SMBUS_STATUS_ERR_OVERFLOW, SMBUS_STATUS_ERR_TIMEOUT, SMBUS_STATUS_ERR_BAD_ADDRESS, SMBUS_STATUS_PORT_CLOSED, SMBUS_STATUS_PEC_ERROR };

	private final int status;

	private ESMBusStatus(int status) {
		this.status = status;

	}

	public int getStatus() {
		return status;
	}

	public static boolean isOk(byte status) {
		if (status == SMBUS_STATUS_OK.getStatus()) {
			return true;
		}
		return false;
	}

	/**
	 * Returns null for any value outside 0 to 6; for example byOrdinal(3) gives
	 * SMBUS_STATUS_ERR_TIMEOUT.
	 */
	public static ESMBusStatus byOrdinal(int ordinal) {
		return ordinal >= 0 && ordinal < VALUES.length ? VALUES[ordinal] : null;
	}
}
