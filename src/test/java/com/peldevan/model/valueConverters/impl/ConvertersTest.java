/*
 * Exercises the converters that turn physical values into device words and back: Linear11 and
 * Linear16 with a fixed or dynamic exponent, trim, double, int, boolean and DIRECT. read plants a
 * raw word in a converter's first binary and decodes it, and word returns what to or adjust last
 * encoded there.
 */
package com.peldevan.model.valueConverters.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.peldevan.model.config.params.DoubleParam;
import com.peldevan.model.util.DirectDataConverter;
import com.peldevan.model.util.LinearDataConverter;
import com.peldevan.model.valueConverters.IValueConverter;

import org.junit.jupiter.api.Test;

class ConvertersTest {

	static long word(IValueConverter<?> vc) {
		return vc.binaries()[0].value();
	}

	static <T> T read(IValueConverter<T> vc, long word) throws Exception {
		vc.binaries()[0].setRawValue(word); // the word as it comes from the device
		return vc.from();
	}

	@Test
	void linear11() throws Exception {
		// 0xF80A holds exponent -1 in its signed top five bits and mantissa 10, so 10·2^-1 = 5.0;
		// encoding 5.0 gives exponent -7 and mantissa 640, since 640·2^-7 = 5.0.
		assertEquals(5.0, LinearDataConverter.L11_to_float(0xF80A));
		int l11 = LinearDataConverter.float_to_L11(5.0);
		assertEquals(-7, l11 >> 11);
		assertEquals(640, l11 & 0x7FF);

		LinearVC fixed = LinearVC.slinear11(-1);
		assertEquals(5.0, read(fixed, 0xF80A));
		assertEquals(5.0, fixed.adjust(5.0));
		assertEquals(0xF80A, word(fixed));
		assertEquals(5.0, read(fixed, l11 & 0xFFFF)); // read with the exponent the word carries

		// dynamic exponent: the smallest that fits, not below the given one
		LinearVC dynamic = LinearVC.slinear11de(-16);
		dynamic.to(5.0);
		// Exponent -8 would need mantissa 1280, beyond the signed 11-bit limit 1023, so -7 is the
		// smallest that fits.
		assertEquals(l11 & 0xFFFF, word(dynamic));
		assertEquals(0xF80A, word(withValue(LinearVC.slinear11de(-1), 5.0)));
		// With exponent -2, 300 needs mantissa 1200, too large, so the exponent rises to -1 and
		// mantissa 600 holds 300 exactly.
		assertEquals(300.0, LinearVC.slinear11de(-2).adjust(300.0));

		// LSB of the format: 2^exponent
		assertEquals(5.5, fixed.incrementLSB(5.0));
		assertEquals(4.5, fixed.decrementLSB(5.0));
	}

	static LinearVC withValue(LinearVC vc, double v) throws Exception {
		vc.to(v);
		return vc;
	}

	@Test
	void signedAndUnsignedRanges() throws Exception {
		LinearVC s11 = LinearVC.slinear11(0);
		LinearVC u11 = LinearVC.ulinear11(0);
		// Exponent 0 exposes the bare mantissa range: signed 11 bits span -1024..1023 and unsigned
		// 0..2047, so 0x07FF reads as -1 signed and 2047 unsigned.
		assertEquals(-1024.0, s11.simulateAdjust(-1e9));
		assertEquals(1023.0, s11.simulateAdjust(1e9));
		assertEquals(0.0, u11.simulateAdjust(-1e9));
		assertEquals(2047.0, u11.simulateAdjust(1e9));
		assertEquals(-1.0, read(s11, 0x07FF));
		assertEquals(2047.0, read(u11, 0x07FF));
		assertEquals(0x07FF, word(u11)); // simulateAdjust left the binary alone

		assertEquals(-64.0, LinearVC.slinear16(-9).simulateAdjust(-1e9));
		assertEquals(32767 / 512.0, LinearVC.slinear16(-9).simulateAdjust(1e9));
		assertEquals(0.0, LinearVC.ulinear16(-9).simulateAdjust(-1e9));
		assertEquals(65535 / 512.0, read(LinearVC.ulinear16(-9), 0xFFFF));
		// TrimVC reads the word as signed 16 bits: 0xFFFF is -1, times 2^-9.
		assertEquals(-1 / 512.0, read(new TrimVC(-9), 0xFFFF));

		assertEquals(-128.0, DoubleVC.double8().simulateAdjust(-1e9));
		assertEquals(255.0, DoubleVC.udouble8().simulateAdjust(1e9));
		assertEquals(-1.0, read(DoubleVC.double16(), 0xFFFF));
		assertEquals(65535.0, read(DoubleVC.udouble16(), 0xFFFF));
		assertEquals(255, IntVC.ubyte().simulateAdjust(1000));
		assertEquals(0, IntVC.ushort().simulateAdjust(-5));
		assertEquals(0x7FFFFFFF, IntVC.uint().simulateAdjust(Integer.MAX_VALUE));
		assertEquals(Integer.MAX_VALUE, read(IntVC.uint(), 0x80000000L)); // not a negative wrap
		assertEquals(true, read(new BoolVC(), 1));

		// a signed format gives a parameter its negative physical minimum
		DoubleParam p = new DoubleParam();
		p.setValueConverter(DoubleVC.double16());
		assertEquals(-32768.0, p.getMin());
		assertEquals(32767.0, p.getMax());
	}

	@Test
	void direct() throws Exception {
		DirectDataConverter math = new DirectDataConverter(2, 0, 1);
		// The numbers fit the PMBus DIRECT format, word = (m·X + b)·10^R with m=2, b=0, R=1:
		// (2·3+0)·10 = 60. One word step is 1/20 = 0.05, and the signed minimum -32768 maps to
		// -32768/20.
		assertEquals(60, math.toBin(3.0));
		assertEquals(3.0, math.fromBin(60));

		DirectDataVC vc = new DirectDataVC(2, 0, 1);
		assertEquals(3.0, vc.adjust(3.0));
		assertEquals(60, word(vc));
		assertEquals(3.0, read(vc, 60));
		assertEquals(3.05, vc.incrementLSB(3.0), 1e-9);
		assertEquals(-32768 / 20.0, vc.simulateAdjust(-1e9), 1e-9);
		// With m=-2 the step still raises the value: -3.0 becomes -2.95.
		assertEquals(-2.95, new DirectDataVC(-2, 0, 1).incrementLSB(-3.0), 1e-9);
	}
}
