/*
 * Unit checks of the text converters and the style tokenizer. They cover hex and binary formatting
 * with padding and prefixes, and parsing with or without a prefix. Bad input must go to an error
 * handler or be thrown. Pattern converters must parse a leading number, and styled tokens must
 * split and unformat correctly.
 */
package com.peldevan.appfx.utils;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Locale;

import org.junit.jupiter.api.Test;

class ConvertersTest {

    @Test
    void hexPadsTruncatesAndParsesWithOrWithoutPrefix() {
        // The handler's result replaces a failed parse; a converter built without a handler throws
        // NumberFormatException.
        HexNumberConverter<Integer> hex = new HexNumberConverter<>(e -> -1);
        assertEquals("001A", hex.toString(0x1A));
        // 0x12345 has five hex digits, and only the low four are kept.
        assertEquals("2345", hex.toString(0x12345));
        assertEquals(0x1A, hex.fromString("0x1A")); // prefix accepted with the flag off
        assertEquals(-1, hex.fromString("zz")); // bad text goes to the handler
        hex.setPrefixIncluded(true);
        assertEquals("0x001A", hex.toString(0x1A));
        assertThrows(NumberFormatException.class, () -> new HexNumberConverter<Integer>().fromString("zz"));
    }

    @Test
    void binaryAndBitStrings() {
        BinaryNumberConverter bin = new BinaryNumberConverter();
        // With a digit size of 8, 5 (binary 101) is left-padded with zeros.
        bin.setDigitSize(8);
        assertEquals("00000101", bin.toString(5));
        bin.setPrefixIncluded(true);
        assertEquals("0b00000101", bin.toString(5));
        assertEquals(5, bin.fromString("0b101"));

        BitStringConverter bits = new BitStringConverter();
        assertTrue(bits.fromString("1"));
        assertFalse(bits.fromString("0"));
        assertEquals("0", bits.toString(null));
        assertThrows(NumberFormatException.class, () -> bits.fromString("true"));
    }

    @Test
    void patternConvertersIgnoreTrailingTextAndIntegerTruncates() {
        Locale saved = Locale.getDefault();
        Locale.setDefault(Locale.US);
        try {
            // The text is parsed by the pattern and then truncated, so 3.7 gives 3, not 4.
            assertEquals(3, new IntegerConverter("#.##").fromString("3.7"));
            // The trailing " V" is ignored; in the next line "V" alone has no number, so the
            // handler's 0.0 is used.
            assertEquals(2.5, new DoubleConverter("#.##").fromString("2.5 V"));
            assertEquals(0.0, new DoubleConverter("#.##", e -> 0.0).fromString("V"));
            assertThrows(NumberFormatException.class, () -> new IntegerConverter("#").fromString("x"));
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    void styleTokensSplitAndDeformat() {
        assertArrayEquals(new String[] {"E(", "<1/T/>", ")"}, TextStyleTokenizer.splitToToken("E(<1/T/>)"));
        // As these cases show, tokens with 1 or 4 come out lower case, a token with 3 comes out
        // unchanged, and untagged text passes through.
        assertEquals("E(t)", TextStyleTokenizer.deFormat("E(<1/T/>)"));
        assertEquals("x", TextStyleTokenizer.deformatToken("<4/X/>"));
        assertEquals("T", TextStyleTokenizer.deformatToken("<3/T/>"));
        assertEquals("plain", TextStyleTokenizer.deformatToken("plain"));
    }
}
