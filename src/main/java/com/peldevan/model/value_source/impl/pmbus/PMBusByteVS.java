/*
 * Holds a single byte behind a PMBus byte command. read sends the code and keeps the one reply
 * byte, and write sends the code followed by the value. Only PMBusException is caught and passed
 * to error.
 */
package com.peldevan.model.value_source.impl.pmbus;

import com.peldevan.binary.UByte;
import com.peldevan.io.protocols.pmbus.IPMBusSocket;
import com.peldevan.io.protocols.pmbus.PMBusException;
import com.peldevan.io.protocols.pmbus.PMBus_1_3;

public class PMBusByteVS extends APMBusValueSource<Byte> {

	public PMBusByteVS(String name, UByte code, PMBus_1_3.ACCESS access) {
		super(name, code, access);
		this.value = (byte) 0;
	}

	public int length() {
		return 1;
	}

	public PMBusByteVS(String name, UByte code) {
		super(name, code);
		this.value = (byte) 0;
	}

	/**
	 * This constructor keeps the default READ_WRITE access and does not look up the standard
	 * command.
	 */
	public PMBusByteVS(String name, UByte code, UByte value) {
		super(name, code, value.byteValue());
		this.value = value.byteValue();
	}

	@Override
	public void read(IPMBusSocket socket, String writeCommandName) {
		try {
			byte[] d = socket.execute(new byte[] { getCode().byteValue() }, 1, writeCommandName).get();
			sync(d[0]);
		} catch (PMBusException e) {
			error(e.getMessage());
		}
	}

	@Override
	public void write(IPMBusSocket socket, String writeCommandName) {
		try {
			socket.execute(new byte[] { getCode().byteValue(), value().byteValue() }, 0, writeCommandName).get();
			sync();
		} catch (PMBusException e) {
			error(e.getMessage());
		}

	}

	@Override
	public String valueToString() {
		// A negative byte is formatted as unsigned, so -1 shows as 0xFF.
		return value != null ? String.format("0x%02X", value) : "No value";
	}
}
