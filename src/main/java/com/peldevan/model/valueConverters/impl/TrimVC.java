package com.peldevan.model.valueConverters.impl;

/**
 * VOUT_TRIM: a signed 16-bit LINEAR16 mantissa with the given exponent.
 */
public class TrimVC extends LinearVC {

	public TrimVC(int exponent) {
		super("V_Trim", false, false, true, exponent);
	}
}
