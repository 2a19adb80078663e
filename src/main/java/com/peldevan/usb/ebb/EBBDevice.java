/*
 * Drives an EBB adapter over USB through an EBBNative handle, turning SMBus/PMBus transfers, bus
 * polling, pull-up, clock and enable settings into byte frames whose first byte is a command code.
 * Every frame goes through transaction, which sends it and rejects any reply that does not echo
 * the command byte or carries a failing status. The methods that exchange frames are synchronized
 * on the instance, so concurrent callers take turns on the one device.
 */
package com.peldevan.usb.ebb;

import com.peldevan.usb.VUsbException;
import com.peldevan.usb.interfaces.IDevUpdatableFw;
import com.peldevan.usb.smbus.ESMBusStatus;
import com.peldevan.usb.smbus.SMBusException;
import com.peldevan.usb.tools.CRC8;

import java.nio.ByteBuffer;

import org.usb4java.LibUsbException;

public class EBBDevice implements IDevUpdatableFw
{
	public static final String FIRMWARE_FILE_NAME = "vcb_fw_1.2.3.bin";
	public static final String FIRMWARE_VERSION_EXPRESSION = "~1";
	public static final int SMBUS_MAX_DATA_SIZE = 0xff;
	/**
	 * Request codes run consecutively from 0x10: group 0x11, I2C poll 0x12, alert 0x13, enable
	 * 0x14, pull-ups 0x15, speed 0x16, SMBus poll 0x17; the device echoes the code as the first
	 * reply byte.
	 */
	public static final int COMMAND_PMBUS = 0x10;
	public static final int COMMAND_PMBUS_GROUP = COMMAND_PMBUS + 1;
	public static final int COMMAND_I2C_POLL = COMMAND_PMBUS + 2;
	public static final int COMMAND_SMBUS_ALERT = COMMAND_PMBUS + 3;
	public static final int COMMAND_SMBUS_ENABLE = COMMAND_PMBUS + 4;
	public static final int COMMAND_I2C_PULLUPS = COMMAND_PMBUS + 5;
	public static final int COMMAND_I2C_SPEED = COMMAND_PMBUS + 6;
	public static final int COMMAND_SMBUS_POLL = COMMAND_PMBUS + 7;
	/**
	 * Default reg byte sent by the smbus_poll overloads that take no reg argument.
	 */
	private static final byte PMBUS_REVISION_POLL_COMMAND = (byte) 0x98;

	private EBBNative ebbNative;

	public EBBDevice(EBBNative ebbNative)
	{
		this.ebbNative = ebbNative;
	}

	public void open() throws VUsbException
	{
		try
		{
			this.ebbNative.init();
		}
		catch (LibUsbException e)
		{
			throw new VUsbException(e);
		}
	}

	public void close() throws VUsbException
	{
		try
		{
			this.ebbNative.release();
		}
		catch (LibUsbException e)
		{
			throw new VUsbException(e);
		}
	}

	public EBBNative getEbbNative()
	{
		return this.ebbNative;
	}

	public synchronized byte[] transaction(byte[] outData) throws VUsbException, EBBException
	{
		return transaction(outData, -1);
	}

	/**
	 * Selects the pipe alternate setting before each exchange, and uses the native default timeout
	 * when timeout is negative. The reply must echo outData[0] and have a byte 1 accepted by
	 * EBBDeviceStatus.isOk, else EBBException carries that byte.
	 */
	public synchronized byte[] transaction(byte[] outData, int timeout) throws VUsbException, EBBException
	{
		this.ebbNative.setPipeAlt();
		byte[] inData;
		if (timeout < 0)
			inData = this.ebbNative.transaction(outData);
		else
			inData = this.ebbNative.transaction(outData, timeout);
		// Byte 1 doubles as data for some commands: a reply {0x15, 0x01} passes, since only
		// nonzero bytes with the high bit set count as failures.
		if ((inData[0] != outData[0]) || (!EBBDeviceStatus.isOk(inData[1])))
			throw new EBBException("Device response error", inData[1]);
		return inData;
	}

	public synchronized String readVersion() throws VUsbException
	{
		return this.ebbNative.fwVersion();
	}
	
	public synchronized byte[] smbus(byte addr, byte[] writePayload, int register) throws VUsbException, EBBException, SMBusException
	{
		return smbus(addr, writePayload, register, false);
	}
	
	/**
	 * Sends [0x10, addr, length, register] followed by the payload. After transaction, byte 1 is
	 * checked again with ESMBusStatus and a failure becomes SMBusException; on success the two
	 * header bytes are dropped.
	 */
	public synchronized byte[] smbus(byte addr, byte[] writePayload, int register, boolean usePec) throws VUsbException, EBBException, SMBusException
	{
		ByteBuffer bb;
		if (usePec)
		{
			// a positive register value is raised by one in PEC mode
			int pecRegister = register;
			if (register > 0)
				pecRegister++;
			// An empty payload, or a single byte with a nonzero register, goes out without a PEC;
			// any other write gets a CRC8 PEC appended and counted in the length byte.
			if ((writePayload.length == 0) || ((writePayload.length == 1) && (register != 0)))
			{
				bb = ByteBuffer.allocate(4 + writePayload.length).put(new byte[] { (byte) COMMAND_PMBUS, (byte) addr, (byte) writePayload.length, (byte) pecRegister }).put(writePayload);
			}
			else
			{
				// The write PEC covers the address shifted left with write bit 0, then each
				// payload byte: addr 0x40 with {0x01, 0x02} runs the CRC over 0x80, 0x01, 0x02 and
				// sends length 3.
				byte crc = CRC8.update((byte) (addr << 1 | 0x00), (byte) 0);
				for (int i = 0; i < writePayload.length; i++)
					crc = CRC8.update(writePayload[i], crc);
				bb = ByteBuffer.allocate(5 + writePayload.length).put(new byte[] { (byte) COMMAND_PMBUS, (byte) addr, (byte) (1 + writePayload.length), (byte) pecRegister }).put(writePayload).put(crc);
			}
		}
		else
		{
			bb = ByteBuffer.allocate(4 + writePayload.length).put(new byte[] { (byte) COMMAND_PMBUS, (byte) addr, (byte) writePayload.length, (byte) register }).put(writePayload);
		}
		byte[] inData = transaction(bb.array());
		if (ESMBusStatus.isOk(inData[1]))
		{
			// Only a positive register checks a trailing PEC; register 0 or below returns the data
			// as received.
			if (usePec && register > 0)
			{
				// verify the PEC byte at the end of the response
				byte crc = 0;
				byte[] data = ByteBuffer.allocate(inData.length - 2).put(inData, 2, inData.length - 2).array();
				byte mycrc;

				// A one-byte command was written before the read, so the address and it lead the PEC.
				if (writePayload.length == 1)
				{
					crc = CRC8.update((byte)(addr << 1), crc);
					crc = CRC8.update(writePayload[0], crc);
				}
				// After the optional write part, the address with read bit 1 is added, then
				// updateBlock covers every byte of data, the reply without its two header bytes,
				// except the last, which is the PEC to compare against.
				crc = CRC8.update((byte) (0x01 | (addr << 1)), crc);
				mycrc = CRC8.updateBlock(ByteBuffer.allocate(data.length - 1).put(data, 0, data.length - 1).array(), data.length - 1, crc);
				if (mycrc != data[data.length - 1])
					throw new SMBusException(String.format("%s [%02X != %02X]", "PEC error", mycrc, data[data.length - 1]), ESMBusStatus.SMBUS_STATUS_PEC_ERROR.getStatus());
				// On a match the PEC is stripped: data {0xAA, 0xBB, pec} returns {0xAA, 0xBB}.
				return ByteBuffer.allocate(data.length - 1).put(data, 0, data.length - 1).array();				
			}
			return ByteBuffer.allocate(inData.length - 2).put(inData, 2, inData.length - 2).array();
		}
		throw new SMBusException(inData[1]);
	}
	
	public synchronized byte[] pmbus_group(byte[] addrs, byte[][] writePayloads) throws VUsbException, EBBException, SMBusException
	{
		// Starts with [0x11, count] and appends addr, payload length and payload per target,
		// copying into a larger buffer each time so capacity matches content. Targets 0x40 with
		// {0x01} and 0x41 with {} give {0x11, 0x02, 0x40, 0x01, 0x01, 0x41, 0x00}; writePayloads
		// needs at least addrs.length entries.
		ByteBuffer bb = ByteBuffer.allocate(2).put(new byte[] { (byte) COMMAND_PMBUS_GROUP, (byte) addrs.length });
		for (int i = 0; i < addrs.length; i++)
			bb = ByteBuffer.allocate(2 + bb.capacity() + writePayloads[i].length).put(bb.array()).put(addrs[i]).put((byte) (writePayloads[i].length & 0xff)).put(writePayloads[i]);
		byte[] inData = transaction(bb.array());
		if (ESMBusStatus.isOk(inData[1]))
			return ByteBuffer.allocate(inData.length - 2).put(inData, 2, inData.length - 2).array();
		throw new SMBusException(inData[1]);
	}

	public synchronized byte[] poll() throws VUsbException, EBBException
	{
		return poll((byte) 0x10, (byte) 0x7f);
	}

	public synchronized byte[] poll(byte addr, byte size) throws VUsbException, EBBException
	{
		byte[] inData = transaction(new byte[] { (byte) COMMAND_I2C_POLL, addr, size });
		if ((inData[0] != COMMAND_I2C_POLL) || (!EBBDeviceStatus.isOk(inData[1])))
			throw new EBBException("Device response error", inData[1]);
		// Only bytes from index 3 on are returned, so a three-byte reply yields an empty array.
		return ByteBuffer.allocate(inData.length - 3).put(inData, 3, inData.length - 3).array();
	}

	public synchronized byte[] smbus_poll() throws VUsbException, EBBException
	{
		// 0x10 - 1 gives address byte 0x0F; the poll uses reg 0x98 with regSize 1 and the SMBus
		// flag set.
		return smbus_poll((byte) (0x10 - 1), (byte) 0x7f, PMBUS_REVISION_POLL_COMMAND, 0x01, true);
	}

	public synchronized byte[] smbus_poll(byte addr, byte size) throws VUsbException, EBBException
	{
		return smbus_poll(addr, size, PMBUS_REVISION_POLL_COMMAND, 0x01, true);
	}

	public synchronized byte[] smbus_poll(byte addr, byte size, byte reg, int regSize, boolean smbusPol) throws VUsbException, EBBException
	{
		// Frame is [0x17, addr, size, reg, regSize, flag] with flag 1 for smbusPol; as in poll,
		// reply bytes from index 3 on are returned.
		byte[] inData = transaction(new byte[] { (byte) COMMAND_SMBUS_POLL, addr, size, reg, (byte) regSize, (byte) (smbusPol ? 0x01 : 0x00) });
		if ((inData[0] != COMMAND_SMBUS_POLL) || (!EBBDeviceStatus.isOk(inData[1])))
			throw new EBBException("Device response error", inData[1]);
		return ByteBuffer.allocate(inData.length - 3).put(inData, 3, inData.length - 3).array();
	}

	public synchronized boolean pollups(boolean enable) throws VUsbException, EBBException
	{
		byte[] inData = transaction(new byte[] { (byte) COMMAND_I2C_PULLUPS, enable ? (byte)0x01 : (byte)0x00 });
		// Reply byte 1 holds the pull-up state; anything but the requested state raises
		// STATUS_CMD_FAILED, so a normal return always equals enable.
		if (inData[1] != (enable ? 0x01 : 0x00))
			throw new EBBException("Device command failed", EBBDeviceStatus.STATUS_CMD_FAILED.getStatus());
		return inData[1] == 0x01;
	}

	public synchronized boolean auto_pollups() throws VUsbException, EBBException
	{
		// Mode byte 0x02 with timeout 2 passed to the native transaction; true when reply byte 1
		// is 0x01.
		return transaction(new byte[] { (byte) COMMAND_I2C_PULLUPS, 0x02 }, 0x02)[1] == 0x01;
	}

	public synchronized boolean get_pollups() throws VUsbException, EBBException
	{
		return transaction(new byte[] { (byte) COMMAND_I2C_PULLUPS }, 0x02)[1] == 0x01;
	}
	
	public synchronized void smbus_speed(SMBusClock clock) throws VUsbException, EBBException
	{
		// The clock's ordinal is the wire code, so speed_100KHz sends 3.
		transaction(new byte[] { (byte) COMMAND_I2C_SPEED, (byte)clock.ordinal() });
	}
	
	public synchronized SMBusClock get_smbus_speed() throws VUsbException, EBBException
	{
		// Reply byte 1 maps back by ordinal: 2 gives speed_400KHz, while any value outside 0 to 4
		// gives null and an EBBException.
		SMBusClock ret = SMBusClock.indexOf(transaction(new byte[] { (byte) COMMAND_I2C_SPEED })[1]);
		if (ret == null)
			throw new EBBException("Device clock read response error");
		return ret;
	}

	public synchronized boolean smbus_enable(boolean enable) throws VUsbException, EBBException
	{
		byte[] inData = transaction(new byte[] { (byte) COMMAND_SMBUS_ENABLE, enable ? (byte)0x01 : (byte)0x00 });
		if (inData[1] != (enable ? 0x01 : 0x00))
			throw new EBBException("Device command failed", EBBDeviceStatus.STATUS_CMD_FAILED.getStatus());
		return inData[1] == 0x01;
	}

	public synchronized boolean is_smbus_enable() throws VUsbException, EBBException
	{
		byte[] inData = transaction(new byte[] { (byte) COMMAND_SMBUS_ENABLE });
		// transaction already rejects nonzero bytes with the high bit set, so only 0x00 and 0x01
		// get past this check.
		if (inData[1] > 1)
			throw new EBBException("Device command failed", EBBDeviceStatus.STATUS_CMD_FAILED.getStatus());
		return inData[1] == 0x01;
	}

	public synchronized boolean smbus_alert() throws VUsbException, EBBException
	{
		byte[] inData = transaction(new byte[] { (byte) COMMAND_SMBUS_ALERT });
		return inData[1] == 0x01;
	}

	@Override
	public String getVersion()
	{
		return this.ebbNative.getVersion();
	}
	
	@Override
	public String getSerial() 
	{
		return this.ebbNative.getSerialNumber();
	}

	@Override
	public String getFirmwareFileName()
	{
		return FIRMWARE_FILE_NAME;
	}

	@Override
	public String getFirmwareFileNameVersionRegex()
	{
		return EBBNative.FIRMWARE_NAME_VER_REGEX;
	}

	@Override
	public String getFirmwareVersionCheckWildcard()
	{
		return FIRMWARE_VERSION_EXPRESSION;
	}

	@Override
	public String getDfuVidPid()
	{
		return String.format("%04x:%04x", (short) 0x205f, (short) 0x0000);
	}
	
	@Override
	public String getDfuAlt()
	{
		return "Flash";
	}
	
	/**
	 * Ordinals are the codes exchanged by smbus_speed and get_smbus_speed, so reordering the
	 * constants changes what is sent; clockValue is in kHz.
	 */
	public enum SMBusClock
	{
		speed_3_4MHz	("3.4MHz", 3400),
		speed_1MHz		("1MHz", 1000),
		speed_400KHz	("400KHz", 400),
		speed_100KHz	("100KHz", 100),
		speed_50KHz		("50KHz", 50);
		
		private String name;
		private int clockValue;
		
		private SMBusClock(String name, int clockValue)
		{
			this.name = name;
			this.clockValue = clockValue;
		}
		
		public String getName()
		{
			return this.name;
		}

		public int getClockValue() 
		{
			return this.clockValue;
		}

		public static SMBusClock indexOf(int n)
		{
			for (SMBusClock c : SMBusClock.values())
			{
				if (c.ordinal() == n)
					return c;
			}
			return null;
		}
	}
}
