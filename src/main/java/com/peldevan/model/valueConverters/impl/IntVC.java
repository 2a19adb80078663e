package com.peldevan.model.valueConverters.impl;

import com.peldevan.binary.Bin;
import com.peldevan.model.valueConverters.IValueConverter;

/**
 * Unsigned integer of 8, 16 or 32 bits. Values saturate at the limits of the binary, and a uint
 * read above Integer.MAX_VALUE, which an Integer can't hold, reads as Integer.MAX_VALUE.
 */
public class IntVC implements IValueConverter<Integer> {

	private String name;
	private Bin bin;

	private IntVC(String name, int size) {
		this.name = name;
		bin = new Bin(size, false);
	}

	public static IntVC ubyte() {
		return new IntVC("ubyte", 8);
	}

	public static IntVC ushort() {
		return new IntVC("ushort", 16);
	}

	public static IntVC uint() {
		return new IntVC("uint", 32);
	}

	@Override
	public Integer from() {
		return (int) Math.min(bin.value(), Integer.MAX_VALUE);
	}

	@Override
	public void to(Integer value) {
		bin.setValue(bin.clampToRange(value));
	}

	@Override
	public Bin[] binaries() {
		return new Bin[] { bin };
	}

	@Override
	public String getDescription() {
		return name;
	}
}
