/*
 * Holds a 16-bit value exchanged as a two-byte PMBus block. Writes send the code, length 2, the
 * low byte and then the high byte. Reads expect three reply bytes and skip the first.
 */
package com.peldevan.model.value_source.impl.pmbus;

import com.peldevan.binary.UByte;
import com.peldevan.binary.UShort;
import com.peldevan.io.protocols.pmbus.IPMBusSocket;
import com.peldevan.io.protocols.pmbus.PMBus_1_3;

public class PMBusShortBlockVS extends APMBusValueSource<Short> {

	public PMBusShortBlockVS(String name, UByte code) {
		super(name, code);
		this.value = (short) 0;
	}

	public PMBusShortBlockVS(String name, UByte code, PMBus_1_3.ACCESS access) {
		super(name, code, access);
		this.value = (short) 0;
	}

	public int length() {
		return 2;
	}

	@Override
	public void read(IPMBusSocket socket, String writeCommandName) {
		try {
			byte[] readBack = socket.execute(new byte[] { getCode().byteValue() }, 3, writeCommandName).get();
			// Reply bytes 2 and 1 are passed in that order, mirroring write, which sends the low
			// byte before the high byte.
			sync(UShort.value(readBack[2], readBack[1]).shortValue());
		} catch (Exception e) {
			error(e.getMessage());
		}
	}

	@Override
	public void write(IPMBusSocket socket, String writeCommandName) {
		try {
			UShort v = UShort.n(value().shortValue());
			socket.execute(new byte[] { getCode().byteValue(), 2, v.lowByte(), v.highByte() }, 0, writeCommandName).get();
			sync();
		} catch (Exception e) {
			error(e.getMessage());
		}
	}

	public void commit(int v) {
		// The mask keeps the low 16 bits before the cast, so 40000 becomes -25536, which displays
		// as 0x9C40.
		super.commit((short) (v & 0xFFFF));
	}

	@Override
	public String valueToString() {
		return value != null ? String.format("0x%04X", value) : "No value";
	}
}
