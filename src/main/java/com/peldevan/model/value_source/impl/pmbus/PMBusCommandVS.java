/*
 * Represents a PMBus command that carries no data. write transmits only the code byte and expects
 * no reply, read does nothing, and access is fixed to WRITE.
 */
package com.peldevan.model.value_source.impl.pmbus;

import com.peldevan.binary.UByte;
import com.peldevan.io.protocols.pmbus.IPMBusSocket;
import com.peldevan.io.protocols.pmbus.PMBusException;
import com.peldevan.io.protocols.pmbus.PMBus_1_3;

public class PMBusCommandVS extends APMBusValueSource<Void> {

	public PMBusCommandVS(String name, UByte code) {
		super(name, code, PMBus_1_3.ACCESS.WRITE);
	}

	/**
	 * Command only ignore the set Value
	 */
	public void setValue(int value) {}

	public int length(){
		return 0;
	}
	
	@Override
	public void read(IPMBusSocket socket, String writeCommandName) {}

	@Override
	public void write(IPMBusSocket socket, String writeCommandName) {
		try {
			socket.execute(new byte[] { getCode().byteValue() }, 0, writeCommandName).get();
			sync();
		} catch (PMBusException e) {
			error(e.getMessage());
		}
	}

	@Override
	public boolean isSync() {
		// Always reported in sync, because no value is held that could differ from the device.
		return true;
	}

	@Override
	public String valueToString() {
		return "Write only";
	}
}
