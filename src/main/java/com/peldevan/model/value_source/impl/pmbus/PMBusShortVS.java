/*
 * Holds a 16-bit value for a PMBus word command, sent and received as two bytes with no length
 * byte. read and write report only PMBusException through error.
 */
package com.peldevan.model.value_source.impl.pmbus;

import com.peldevan.binary.UByte;
import com.peldevan.binary.UShort;
import com.peldevan.io.protocols.pmbus.IPMBusSocket;
import com.peldevan.io.protocols.pmbus.PMBusException;
import com.peldevan.io.protocols.pmbus.PMBus_1_3;

public class PMBusShortVS extends APMBusValueSource<Short> {

	public PMBusShortVS(String name, UByte code) {
		super(name, code);
		this.value = (short) 0;
	}

	public PMBusShortVS(String name, UByte code, PMBus_1_3.ACCESS access) {
		super(name, code, access);
		this.value = (short) 0;
	}

	public int length() {
		return 2;
	}

	/**
	 * Only the low 16 bits of value are kept, and access stays at the READ_WRITE default because
	 * no standard lookup is done.
	 */
	public PMBusShortVS(String name, int command, int value) {
		super(name, UByte.n(command), (short) (value & 0xFFFF));
		this.value = (short) (value & 0xFFFF);
	}

	public void commit(int v) {
		super.commit((short) (v & 0xFFFF));
	}

	@Override
	public void read(IPMBusSocket socket, String writeCommandName) {
		try {
			byte[] readBack = socket.execute(new byte[] { getCode().byteValue() }, 2, writeCommandName).get();
			// Reply byte 1 is passed before byte 0, matching write, which sends the low byte
			// first.
			sync(UShort.value(readBack[1], readBack[0]).shortValue());
		} catch (PMBusException e) {
			error(e.getMessage());
		}
	}

	@Override
	public void write(IPMBusSocket socket, String writeCommandName) {
		try {
			UShort v = UShort.n(value().shortValue());
			socket.execute(new byte[] { getCode().byteValue(), v.lowByte(), v.highByte() }, 0, writeCommandName).get();
			sync();
		} catch (PMBusException e) {
			error(e.getMessage());
		}
	}

	@Override
	public String valueToString() {
		// Negative shorts are formatted as unsigned, so -1 shows as 0xFFFF.
		return value != null ? String.format("0x%04X", value) : "No value";
	}
}
