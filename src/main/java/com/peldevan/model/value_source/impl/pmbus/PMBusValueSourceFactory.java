/*
 * Builds the value source that matches a standard PMBus_1_3 command's declared size, names it
 * after the enum constant, and carries over the command's access.
 */
package com.peldevan.model.value_source.impl.pmbus;

import com.peldevan.binary.UByte;
import com.peldevan.io.protocols.pmbus.PMBus_1_3;

public class PMBusValueSourceFactory {

	public static APMBusValueSource createFromStandard(byte code) {
		APMBusValueSource pmb = null;

		PMBus_1_3 cmd = PMBus_1_3.get(code);

		switch (cmd.getSize()) {
			case WORD:
				pmb = new PMBusShortVS(cmd.name(), UByte.e(code), cmd.getAccess());
				break;
			case BYTE:
				pmb = new PMBusByteVS(cmd.name(), UByte.e(code), cmd.getAccess());
				break;
			case BLOCK:
				// Plain BLOCK uses the two-byte default size, while BLOCK_BYTE and BLOCK_WORD give
				// one and two bytes.
				pmb = new PMBusBlockVS(cmd.name(), UByte.e(code), cmd.getAccess());
				break;
			case BLOCK_5:
				pmb = new PMBusBlockVS(cmd.name(), UByte.e(code), 5, cmd.getAccess());
				break;
			case BLOCK_14:
				pmb = new PMBusBlockVS(cmd.name(), UByte.e(code), 14, cmd.getAccess());
				break;
			case BLOCK_BYTE:
				pmb = new PMBusBlockVS(cmd.name(), UByte.e(code), 1, cmd.getAccess());
				break;
			case BLOCK_WORD:
				pmb = new PMBusBlockVS(cmd.name(), UByte.e(code), 2, cmd.getAccess());
				break;
			case COMMAND:
				// Command sources are fixed to WRITE access instead of taking the standard
				// command's access.
				pmb = new PMBusCommandVS(cmd.name(), UByte.e(code));
				break;
			default:
				// Any other size throws, with the code shown as two hex digits.
				throw new IllegalArgumentException(String.format("Can't build PMBus ValueSource from code: 0x%02X", code));

		}

		return pmb;
	}
}
