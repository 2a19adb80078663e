/*
 * Device-level failure that keeps the raw status byte; messages show the byte in hex with the
 * matching EBBDeviceStatus name, printed as null for unknown bytes, and the message-only
 * constructor stores -1.
 */
package com.peldevan.usb.ebb;

public class EBBException extends Exception
{
	private static final long serialVersionUID = 1L;
	private final byte errorCode;
	
	public EBBException(byte ordinal)
	{
		super(String.format("EBB error %02X: %s", ordinal, EBBDeviceStatus.byOrdinal(ordinal)));
		this.errorCode = ordinal;
	}

	public EBBException(String msg)
	{
		super(String.format("EBB exception: %s", msg));
		this.errorCode = -1;
	}
	
	public EBBException(String msg, byte ordinal)
	{
		super(String.format("EBB error %02X: %s: %s", ordinal, msg, EBBDeviceStatus.byOrdinal(ordinal)));
		this.errorCode = ordinal;
	}
	
	public byte getErrorCode()
	{
		return this.errorCode;
	}
}
