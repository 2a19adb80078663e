/*
 * Stores a double parameter as the integer of a single Bin, rounding on write; the no-argument
 * constructor gives an unsigned 16-bit binary.
 */
package com.peldevan.model.valueConverters.impl;

import com.peldevan.binary.Bin;
import com.peldevan.model.valueConverters.IValueConverter;

/**
 * The raw integer as a double. Values are rounded and saturate at the limits of the binary.
 */
public class DoubleVC implements IValueConverter<Double> {

	private Bin bin;

	public DoubleVC() {
		this(16, false);
	}

	public DoubleVC(int size, boolean signed) {
		bin = new Bin(size, signed);
	}

	public static DoubleVC double8() {
		return new DoubleVC(8, true);
	}

	public static DoubleVC double16() {
		return new DoubleVC(16, true);
	}

	public static DoubleVC udouble8() {
		return new DoubleVC(8, false);
	}

	public static DoubleVC udouble16() {
		return new DoubleVC(16, false);
	}

	@Override
	public Double from() {
		return (double) bin.value();
	}

	@Override
	public void to(Double value) {
		// Math.round rounds half up, so 2.5 becomes 3 and -2.5 becomes -2. A value outside the
		// range saturates: with udouble8, 300.0 is stored as 255.
		bin.setValue(bin.clampToRange(Math.round(value)));
	}

	@Override
	public Bin[] binaries() {
		return new Bin[] { bin };
	}

	@Override
	public String getDescription() {
		return (bin.isSigned() ? "Double" : "UDouble") + bin.getSize();
	}
}
