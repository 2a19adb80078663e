package com.peldevan.model.valueConverters.impl;

import com.peldevan.binary.Bin;
import com.peldevan.model.util.LinearDataConverter;
import com.peldevan.model.valueConverters.ILSBOperation;
import com.peldevan.model.valueConverters.IValueConverter;

/**
 * PMBus LINEAR formats, the int argument being the exponent. LINEAR11 words carry a 5-bit exponent
 * and an 11-bit mantissa and are read with the exponent they carry; they are written with the given
 * exponent, or for the _DE variants with the smallest exponent that fits the value, not below the
 * given one. LINEAR16 words are a 16-bit mantissa with the given exponent. Mantissas saturate.
 */
public class LinearVC implements IValueConverter<Double>, ILSBOperation<Double> {

	private String name;
	private boolean l11;
	private boolean dynamicExponent;
	private boolean signed;
	private int exponent;
	private Bin bin;

	protected LinearVC(String name, boolean l11, boolean dynamicExponent, boolean signed, int exponent) {
		this.name = name;
		this.l11 = l11;
		this.dynamicExponent = dynamicExponent;
		this.signed = signed;
		this.exponent = exponent;
		// A LINEAR11 binary holds the whole word, exponent included.
		bin = new Bin(16, !l11 && signed);
	}

	public static LinearVC slinear11(int exponent) {
		return new LinearVC("SLINEAR11", true, false, true, exponent);
	}

	public static LinearVC ulinear11(int exponent) {
		return new LinearVC("ULINEAR11", true, false, false, exponent);
	}

	public static LinearVC slinear11de(int exponent) {
		return new LinearVC("SLINEAR11_DE", true, true, true, exponent);
	}

	public static LinearVC ulinear11de(int exponent) {
		return new LinearVC("ULINEAR11_DE", true, true, false, exponent);
	}

	public static LinearVC slinear16(int exponent) {
		return new LinearVC("SLINEAR16", false, false, true, exponent);
	}

	public static LinearVC ulinear16(int exponent) {
		return new LinearVC("ULINEAR16", false, false, false, exponent);
	}

	@Override
	public Double from() {
		if (!l11) {
			return bin.value() * Math.pow(2, exponent);
		}
		int word = (int) bin.value();
		double value = LinearDataConverter.L11_to_float(word);
		// An unsigned mantissa has no sign bit: bit 10 is worth +1024 LSB, not -1024.
		if (!signed && (word & 0x400) != 0) {
			value += 2048 * lsb(word);
		}
		return value;
	}

	@Override
	public void to(Double value) {
		bin.setValue(encode(value));
	}

	private long encode(double value) {
		if (!l11) {
			return bin.clampToRange(Math.round(value / Math.pow(2, exponent)));
		}
		int e = exponent;
		if (dynamicExponent) {
			// exponent field of the word LinearDataConverter picks, sign-extended from 5 bits
			e = Math.max(e, LinearDataConverter.float_to_L11(signed ? value : Math.max(value, 0)) << 16 >> 27);
		}
		long mantissa = Math.round(value / Math.pow(2, e));
		mantissa = Math.max(signed ? -1024 : 0, Math.min(signed ? 1023 : 2047, mantissa));
		return ((e & 0x1F) << 11) | (mantissa & 0x7FF);
	}

	/**
	 * Value of one mantissa LSB under the exponent of the given LINEAR11 word.
	 */
	private double lsb(int word) {
		return LinearDataConverter.L11_to_float((word & 0xF800) | 1);
	}

	private double lsbOf(double value) {
		return l11 ? lsb((int) encode(value)) : Math.pow(2, exponent);
	}

	@Override
	public Double incrementLSB(Double value) {
		return value + lsbOf(value);
	}

	@Override
	public Double decrementLSB(Double value) {
		return value - lsbOf(value);
	}

	@Override
	public Bin[] binaries() {
		return new Bin[] { bin };
	}

	@Override
	public String getDescription() {
		return name + "(" + exponent + ")";
	}
}
