package com.peldevan.model.valueConverters.impl;

import com.peldevan.binary.Bin;
import com.peldevan.model.util.DirectDataConverter;
import com.peldevan.model.valueConverters.ILSBOperation;
import com.peldevan.model.valueConverters.IValueConverter;

/**
 * PMBus DIRECT format: a signed 16-bit Y with X = (Y·10^-R - b) / m. Y saturates at its limits.
 */
public class DirectDataVC implements IValueConverter<Double>, ILSBOperation<Double> {

	private Bin bin = new Bin(16, true);
	private DirectDataConverter converter;

	public DirectDataVC(double m, double b, double r) {
		converter = new DirectDataConverter(m, b, r);
	}

	@Override
	public Double from() {
		return converter.fromBin(bin.value());
	}

	@Override
	public void to(Double value) {
		bin.setValue(bin.clampToRange(converter.toBin(value)));
	}

	@Override
	public Double incrementLSB(Double value) {
		return converter.fromBin(converter.toBin(value) + lsbSign());
	}

	@Override
	public Double decrementLSB(Double value) {
		return converter.fromBin(converter.toBin(value) - lsbSign());
	}

	private int lsbSign() {
		// With a negative m, a higher Y is a lower value.
		return converter.getM() < 0 ? -1 : 1;
	}

	@Override
	public Bin[] binaries() {
		return new Bin[] { bin };
	}

	@Override
	public String getDescription() {
		return String.format("DIRECT m=%s b=%s R=%s", converter.getM(), converter.getB(), converter.getR());
	}
}
