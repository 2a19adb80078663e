package com.peldevan.binary;

import java.math.BigInteger;

/**
 * This is basic integer implementation of Java Number. This is special implementation of
 * of 8bit integer. Input values can be signed or unsigned (byte is int 8). Since this 
 * implement Number, it implements methods like byteValue(), intValue(), shortValue()
 * and so on.
 * 
 * Unsigned byte is integer in range [0, 255]
 * 
 * Threre are multiple special ways how to instantiate object with static methods. Method 
 * "n" is shorter for name.
 * 
 */


public final class UByte extends UNumber implements Comparable<UByte>{
    private static final long serialVersionUID = -2982299048895783532L;
    public static final short MIN_VALUE = 0;
    public static final short MAX_VALUE = 255; // (short) 0xFF
    public static final int   SIZE = 8;
    public static final int   BYTES = SIZE / Byte.SIZE;
    
    /**
     * Holds the raw 8 bits. Every unsigned view masks them with 0xFF.
     */
    private final byte signed; 
    
    public UByte(byte val) {
        signed = val;
    }

    /**
     * Create new zero value of UByte.
     * @return 
     */
    public static UByte n() {
        return new UByte((byte)0);
    }
    
    /**
     * Create new UByte and adjust range of value (cut sign extension) into unsigned
     * range <0, 255>.
     * @param val
     * @return 
     */
    public static UByte n(int val) {
        // Only the low 8 bits of val are kept, e.g. 300 gives 44 and -1 gives 255.
        if ((val & 0xFF) > UByte.MAX_VALUE) {
            val = UByte.MAX_VALUE;
        }
        if((val & 0xFF) < UByte.MIN_VALUE) {
            val = UByte.MIN_VALUE;
        }
        return e(val);
    }
    
    /**
     * Create new UByte from long value. Value will be adjusted into unsigned range.
     * Same logic will be applied as for int (cut sign extension).
     * @param val
     * @return 
     */
    public static UByte n(long val) {
        // Only the low 8 bits of the long matter, e.g. 0x1FF gives 0xFF.
        return n((int)(val & 0x7FFF_FFFFL));
    }

    /**
     * Exactly create new UByte as expected (has same bit informtion value).
     * Not as method n, this simply omits bits above the 8th bit.
     */    
    public static UByte e(int val) {
        // Keeps only the low 8 bits, so 256 gives 0.
        return new UByte((byte)(val & 0xFF));
    }
    
    public static byte get(int val) {
        return e(val).byteValue();
    }
    
    @Override
    public byte byteValue() {
        // Returns the raw signed byte, so 0xFF comes back as -1.
        return signed;
    }

    @Override
    public int intValue() {
        return signed & 0xFF;
    }

    @Override
    public long longValue() {
        return (long) intValue();
    }

    @Override
    public float floatValue() {
        return (float) intValue();
    }

    @Override
    public double doubleValue() {
        return (double) intValue();
    }

    @Override
    public short shortValue() {
        return (short)(signed & 0xFF);
    }
    
    public UByte add(UByte b) {
        // The result wraps modulo 256, e.g. 250 + 10 gives 4 and 255 + 1 gives 0.
        return UByte.n(signed + b.shortValue());
    }
    
    public UByte add(int val) {
        return UByte.n(signed + val);
    } 
    
    /**
     * The result wraps modulo 256, e.g. 0 - 1 gives 255.
     */
    public UByte subtract(UByte b) {
        return UByte.n(signed - b.shortValue());
    }
    
    public UByte subtract(int val) {
        return UByte.n(signed - val);
    }
    
    @Override
    public BigInteger bigIntegerValue() {
        return BigInteger.valueOf(signed & 0xFF);
    }
    
    @Override
    public int hashCode() {
        // Hashes the same raw field that equals compares, instead of the BigInteger hash from
        // UNumber.
        return (int)signed;
    }
    
    @Override
    public boolean equals(Object o) {
        if(o instanceof UByte) {
            UByte sh = (UByte) o;
            return signed == sh.signed;
        }
        return false;
    }
    
    @Override
    public String toString() {
        // Two uppercase hex digits, e.g. 10 prints as "0x0A".
        return String.format("0x%02X", signed & 0xFF);
    }

    @Override
    public int compareTo(UByte b) {
        // Compares unsigned, so 0x80 sorts above 0x7F.
        return Integer.compare(signed & 0xFF, b.signed & 0xFF);
    }
}
