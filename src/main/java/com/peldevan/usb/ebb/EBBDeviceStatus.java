/*
 * Names the status byte the EBB device returns in reply byte 1; byOrdinal finds a constant by its
 * byte value, not its ordinal, and returns null for an unknown byte.
 */
package com.peldevan.usb.ebb;

public enum EBBDeviceStatus
{
	STATUS_CMD_OK					((byte) 0x00),
	STATUS_CMD_TOUT					((byte) 0x80),
	STATUS_RDY_BSY_TOUT	    		((byte) 0x81),
	STATUS_SET_PARAM_MISSING 		((byte) 0x82),
	STATUS_CMD_FAILED				((byte) 0xC0),
	STATUS_CMD_OVERFLOW				((byte) 0xC1),
	STATUS_CMD_UNKNOWN				((byte) 0xC9),
	STATUS_ERR_BAD_DATA				((byte) 0xD0);
	
	private final byte status; 
	private static final EBBDeviceStatus[] VALUES;
	
	static
	{
		VALUES = new EBBDeviceStatus[] { STATUS_CMD_OK, STATUS_CMD_TOUT,
				STATUS_RDY_BSY_TOUT, STATUS_SET_PARAM_MISSING, STATUS_CMD_FAILED, 
				STATUS_CMD_OVERFLOW, STATUS_CMD_UNKNOWN, STATUS_ERR_BAD_DATA };
	}
	
	private EBBDeviceStatus(byte status)
	{
		this.status = status;
	}

	public byte getStatus() 
	{
		return status;
	}
	
	public static EBBDeviceStatus byOrdinal(byte by)
	{
		for (EBBDeviceStatus ebbds : EBBDeviceStatus.VALUES)
			if (ebbds.getStatus() == by)
				return ebbds;
		return null;
	}

	public static boolean isOk(byte ordinal) 
	{
		// A byte fails only when it is nonzero with the high bit set: 0x01 and 0x7F pass, while
		// 0x80 and 0xC0 fail.
		if ((ordinal != STATUS_CMD_OK.getStatus()) && ((ordinal & 0x80) != 0))
			return false;
		return true;
	}
}
