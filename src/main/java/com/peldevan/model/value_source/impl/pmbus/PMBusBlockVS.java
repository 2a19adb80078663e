/*
 * Holds a fixed-size byte block for a PMBus block command, storing the bytes in reverse of the
 * order shown on screen. value() and setValue convert between the two orders, and setBlockValue
 * edits one screen-ordered byte by round-tripping through them. read and write exchange the block
 * with an IPMBusSocket and pass any exception's message to error.
 */
package com.peldevan.model.value_source.impl.pmbus;

import com.peldevan.binary.BinaryUtil;
import com.peldevan.binary.UByte;
import com.peldevan.core.util.ArrayUtils;
import com.peldevan.io.protocols.pmbus.IPMBusSocket;
import com.peldevan.io.protocols.pmbus.PMBus_1_3;
import com.peldevan.model.value_source.ValueSourceState;

public class PMBusBlockVS extends APMBusValueSource<byte[]> {

	private int size;

	/**
	 * Without an explicit size the block is two bytes.
	 */
	public PMBusBlockVS(String name, UByte code) {
		this(name, code, 2);
	}

	public PMBusBlockVS(String name, UByte code, int size) {
		super(name, code);
		this.size = size;
		this.value = new byte[size];
	}

	public PMBusBlockVS(String name, UByte code, PMBus_1_3.ACCESS access) {
		this(name, code, 2, access);
	}

	public PMBusBlockVS(String name, UByte code, int size, PMBus_1_3.ACCESS access) {
		super(name, code, access);
		this.size = size;
		this.value = new byte[size];
	}

	public int length() {
		return size;
	}

	@Override
	public void read(IPMBusSocket socket, String writeCommandName) {
		try {
			byte[] readBack = new byte[size];
			// Only the code is sent; of the size + 1 reply bytes, the first is dropped and the
			// rest are copied.
			System.arraycopy(socket.execute(new byte[] { getCode().byteValue() }, size + 1, writeCommandName).get(), 1, readBack, 0, size);
			sync(readBack);
		} catch (Exception e) {
			error(e.getMessage());
		}

	}

	@Override
	public void write(IPMBusSocket socket, String writeCommandName) {
		try {
			// Unlike a read, the write carries the size as a byte after the code, followed by the
			// bytes in stored order.
			socket.execute(ArrayUtils.addAll(new byte[] { getCode().byteValue(), (byte) size }, value), 0, writeCommandName).get();
			sync();
		} catch (Exception e) {
			error(e.getMessage());
		}
	}

	/**
	 * Convenience method because of the binary indexing this indexes the bytes the way they appear in the screen
	 */
	public byte getBlockValue(int index) {
		return value()[index];
	}

	public void setBlockValue(byte b, int index) {
		byte[] screenValue = value();
		// Index 0 is the last stored byte; the whole block is rebuilt and reversed back, so an
		// out-of-range index throws before anything changes.
		screenValue[index] = b;
		setValue(screenValue);
	}

	/**
	 * Creates a copy of the array with the bytes sorted the way they appear in the screen
	 */
	@Override
	public byte[] value() {
		byte[] result = new byte[value.length];
		for (int i = 0; i < value.length; i++) {
			result[result.length - 1 - i] = value[i];
		}
		return result;
	}

	@Override
	public byte[] commit(byte[] value) {
		setValue(value);
		return value();
	}

	/**
	 * Sets the value into the array from the screen value so it is stored the correct way
	 */
	public void setValue(byte[] value) {
		if (this.value.length != value.length) {
			throw new IllegalArgumentException("Wrong data length. Expected:" + this.value.length + ", provided: " + value.length);
		}
		for (int i = 0; i < this.value.length; i++) {
			if (this.value[i] != value[this.value.length - 1 - i]) {
				// Stored byte i is taken from screen position length-1-i, and the state becomes
				// DIRTY only if some byte actually changes.
				this.value[i] = value[this.value.length - 1 - i];
				state = ValueSourceState.DIRTY;
			}
		}
	}

	@Override
	public String valueToString() {
		return value != null ? BinaryUtil.toBytesString(value()) : "No value";
	}
}
