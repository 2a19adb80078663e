package com.peldevan.model.util;

public class LinearDataConverter  {

	public LinearDataConverter() {
		 
	}

	public double fromBin(long n) {
		return L11_to_float((int) n);
	}
	
	public long toBin(double x) {
		return float_to_L11(x);
	}
	
	// TODO: L16 and other Linear formats

	public static double L11_to_float(int x) {
		/*
		 * The L11 format is used to encode numbers between +15 and -16 exponent and
		 * between +1023 and -1024 mantissa. The first five bits of the word
		 * are the exponent and the last 11 are the mantissa. The exponent is
		 * read as a signed integer of 5 bits or -16 to +15 while the mantissa is 11
		 * bits or -1024 to +1023.
		*/

		int exponent = x >> 11;
		// Bits 15..11 hold the exponent and bits 10..0 the mantissa. For example, 0xF80A has
		// exponent 31, read as -1, and mantissa 10, giving 5.0.
		int mantissa = x & 0x7FF;

		if (exponent > 0x0F) {
			// Sign-extends the 5-bit exponent.
			exponent |= 0xFFFFFFE0; /* exponent is negative */
		}
		if (mantissa > 1023) {
			mantissa |= 0xFFFFF800; /* mantissa is negative */
		}

		return mantissa * Math.pow(2.0, exponent);
	}

	public static int float_to_L11(double fValue) {
		/*
		 * The L11 format is use to encode numbers between +15 and -16 exponent and
		 * between +1023 and -1024 mantissa. This function will use the lowest exponent
		 * that will fit the input float value.
		 */

		int exponent = -16;

		// Starting at -16 and rising picks the smallest exponent that fits, which gives the finest
		// resolution. For 5.0 this is exponent -7 with mantissa 640. The int cast truncates toward
		// zero.
		int mantissa = (int) (fValue / Math.pow(2, exponent));
		while ((mantissa < -1024) || (mantissa > 1023)) {
			exponent++;
			mantissa = (int) (fValue / Math.pow(2, exponent));
			if (exponent >= 15) {
				break;
			}
		}
		return (exponent << 11) | (mantissa & 0x7FF);
	}
	
	double L16_to_float(int exponent, int fraction) {
		if (exponent > 0x0F) {
			exponent |= 0xFFFFFFE0; /* exponent is negative */
		}
		if (fraction > 1023) {
			fraction |= 0xFFFFF800; /* mantissa is negative */
		}
		return fraction * Math.pow(2.0, exponent);
	}
	
	public static int float_to_L16(float fValue) {
		// Fixed exponent of -12: the value times 4096, truncated. For example, 1.2 gives 4915.
		return (int) (fValue / Math.pow(2, -12));
		
	}

}
