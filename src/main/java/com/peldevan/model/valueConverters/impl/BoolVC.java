package com.peldevan.model.valueConverters.impl;

import com.peldevan.binary.Bin;
import com.peldevan.model.valueConverters.IValueConverter;

/**
 * One bit; its position in the command comes from the map, e.g. "ON_OFF_CONFIG(3,1)".
 */
public class BoolVC implements IValueConverter<Boolean> {

	private Bin bin = new Bin(1, false);

	@Override
	public Boolean from() {
		return bin.value() != 0;
	}

	@Override
	public void to(Boolean value) {
		bin.setValue(value ? 1 : 0);
	}

	@Override
	public Bin[] binaries() {
		return new Bin[] { bin };
	}

	@Override
	public String getDescription() {
		return "BIT";
	}
}
