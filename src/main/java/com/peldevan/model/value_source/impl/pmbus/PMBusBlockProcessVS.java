/*
 * Holds a fixed-size byte block for a PMBus command whose requests also carry an id byte sequence,
 * storing the bytes in reverse of their on-screen order. value() and setValue translate between
 * the two orders, and getBlockValue and setBlockValue edit one screen-ordered byte through them.
 * read and write move data over an IPMBusSocket and pass any exception's message to error.
 */
package com.peldevan.model.value_source.impl.pmbus;

import com.peldevan.binary.BinaryUtil;
import com.peldevan.binary.UByte;
import com.peldevan.core.util.ArrayUtils;
import com.peldevan.io.protocols.pmbus.IPMBusSocket;
import com.peldevan.io.protocols.pmbus.PMBus_1_3;
import com.peldevan.model.value_source.ValueSourceState;

public class PMBusBlockProcessVS extends APMBusValueSource<byte[]> {

	private byte[] id;
	private int size;

	public PMBusBlockProcessVS(String name, UByte code) {
		this(name, code, 1, 1);
	}

	public PMBusBlockProcessVS(String name, UByte code, PMBus_1_3.ACCESS access) {
		this(name, code, 1, 1, access);
	}

	/**
	 * idLength sets the id to that many zero bytes, and size fixes both the stored array length
	 * and the length byte sent in read requests.
	 */
	public PMBusBlockProcessVS(String name, UByte code, int idLength, int size) {
		super(name, code);
		this.size = size;
		this.value = new byte[size];
		this.id = new byte[idLength];
		setOnDemand(true);
	}

	public PMBusBlockProcessVS(String name, UByte code, int idLength, int size, PMBus_1_3.ACCESS access) {
		super(name, code, access);
		this.size = size;
		this.value = new byte[size];
		this.id = new byte[idLength];
		setOnDemand(true);
	}

	public int length() {
		return size;
	}

	@Override
	public void read(IPMBusSocket socket, String writeCommandName) {
		try {
			byte[] readBack = new byte[size];
			// The request is the code, the size as one byte, then the id; for example code 0x30,
			// size 4 and id {0x01} give {0x30, 0x04, 0x01}.
			byte[] data = ArrayUtils.addAll(new byte[] { getCode().byteValue(), (byte) size }, id);
			// A reply of size + 1 bytes is expected; its first byte is skipped and the next size
			// bytes are copied before sync.
			System.arraycopy(socket.execute(data, size + 1, writeCommandName).get(), 1, readBack, 0, size);
			sync(readBack);
		} catch (Exception e) {
			error(e.getMessage());
		}

	}

	@Override
	public void write(IPMBusSocket socket, String writeCommandName) {
		try {
			// The payload is the code, the id, then the bytes in stored rather than screen order,
			// with no length byte and no reply expected.
			socket.execute(ArrayUtils.addAll(new byte[] { getCode().byteValue() }, id, value), 0, writeCommandName).get();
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
		screenValue[index] = b;
		setValue(screenValue);
	}

	public byte[] getId() {
		return id;
	}

	public void setId(byte[] id) {
		this.id = id;
	}

	/**
	 * Creates a copy of the array with the bytes sorted the way they appear in the screen
	 */
	@Override
	public byte[] value() {
		byte[] result = new byte[value.length];
		for (int i = 0; i < value.length; i++) {
			// Builds a fresh reversed copy, so stored {0x01, 0x02, 0x03} gives {0x03, 0x02, 0x01},
			// and editing the result leaves the stored bytes unchanged.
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
			// The state becomes DIRTY only when at least one byte differs, so writing back the
			// same screen value leaves it untouched.
			if (this.value[i] != value[this.value.length - 1 - i]) {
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
