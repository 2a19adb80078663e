/*
 * Wraps a 16-bit short whose bits are read as an unsigned value from 0 to 0xFFFF. The factories
 * and arithmetic go through e, which keeps the low 16 bits, so sums and differences wrap modulo
 * 65536. Comparison, printing and the byte accessors mask with 0xFFFF or 0xFF so the sign of the
 * stored short never shows.
 */
package com.peldevan.binary;

import java.math.BigInteger;
import java.util.Objects;

public final class UShort extends UNumber implements Comparable<UShort> {
    private static final long serialVersionUID = -5686671688029578087L;
    public static final int MIN_VALUE = 0x0;
    public static final int MAX_VALUE = 0xFFFF;
    public static final int SIZE = 16;
    public static final int  BYTES = SIZE / Byte.SIZE;
    
    private final short signed; 

    public UShort(short b) {
        signed = b;
    }
    
    public static UShort n() {
        return new UShort((short)0);
    }
    
    public static UShort n(int val) {
        if ((val & 0xffff) > UShort.MAX_VALUE) {
            val = UShort.MAX_VALUE;
        }
        if((val & 0xffff) < UShort.MIN_VALUE) {
            val = UShort.MIN_VALUE;
        }
        return e(val);
    }

    public static UShort e(int val) {
        // Keeps the low 16 bits; 0x12345 stores 0x2345.
        return new UShort((short)(val & 0xffff));
    }
    
    @Override
    public int intValue() {
        return (int)(signed & 0xFFFF);
    }

    @Override
    public long longValue() {
        return (long)intValue();
    }

    @Override
    public float floatValue() {
        return (float)intValue();
    }

    @Override
    public double doubleValue() {
        return (double)intValue();
    }
    
    @Override
    public BigInteger bigIntegerValue() {
        return BigInteger.valueOf(signed & 0xffff);
    }
    
    @Override
    public int hashCode() {
        return (int)signed;
    }
    
    @Override
    public boolean equals(Object o) {
        if(o instanceof UShort) {
            UShort sh = (UShort) o;
            // Compares the stored bits, matching hashCode, which also uses the stored short.
            return Objects.equals(signed, sh.signed);
        }
        return false;
    }
    
    @Override
    public String toString() {
        // Four uppercase hex digits; 255 prints as 0x00FF.
        return String.format("0x%04X", signed & 0xffff);
    }

    @Override
    public int compareTo(UShort b) {
        // Masking gives unsigned order; 0x8000 sorts after 0x7FFF although its stored short is
        // negative.
        return Integer.compare(signed & 0xffff, b.signed & 0xffff);
    }
    
    public static short reverseBytes(short s) {
        // Swaps the two bytes; 0x1234 becomes 0x3412. The mask drops the sign bits that the right
        // shift copies in.
        return (short) ((s >> 8) & 0xff | s << 8);
    }
    
    public byte lowByte() {
        return (byte)(signed & 0xff);
    }
    
    public byte highByte() {
        return (byte)(signed >> 8 & 0xff);
    }
    
    public static UShort value(byte highByte, byte lowByte) {
        // Each byte is masked so a negative byte does not sign-extend; (0x12, 0x34) gives 0x1234.
        int ui = ((highByte & 0xFF) << 8) + (lowByte & 0xFF);
        return UShort.n(ui);
    }
    
    public UShort add(UShort b) {
        // Both operands are signed shorts here, but n keeps only the low 16 bits, so the sum
        // wraps; 0xFFFF + 1 gives 0x0000.
        return UShort.n(signed + b.shortValue());
    }
    
    public UShort add(int val) {
        return UShort.n(signed + val);
    } 
    
    public UShort subtract(UShort b) {
        // Wraps the same way below zero; 0x0000 - 1 gives 0xFFFF.
        return UShort.n(signed - b.shortValue());
    }
    
    public UShort subtract(int val) {
        return UShort.n(signed - val);
    }
}
