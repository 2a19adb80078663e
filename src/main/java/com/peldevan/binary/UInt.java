/*
 * Wraps a 32-bit int whose bits are read as an unsigned value from 0 to 0xFFFFFFFF. The value is
 * widened to long and masked wherever it is exposed, compared or printed. Equality and hashing use
 * the stored bits directly.
 */
package com.peldevan.binary;

import java.math.BigInteger;

public final class UInt extends UNumber implements Comparable<UInt> {

    private static final long serialVersionUID = -1071309834872312570L;
    public static final long MIN_VALUE = 0x0L;
    public static final long MAX_VALUE = 0xFFFF_FFFFL;
    public static final int  SIZE = 32;
    public static final int  BYTES = SIZE / Byte.SIZE;
    
    private final int signed; 

    public UInt(int b) {
        signed = b;
    }
    
    public UInt(long b) {
        // Keeps only the low 32 bits; 0x1_0000_0001L stores 1.
        signed = (int) (b & 0xFFFF_FFFFL);
    }
    
    public static UInt n() {
        return new UInt(0);
    }
    
    public static UInt n(int val) {
        return new UInt(val);
    }
    
    public static UInt n(long val) {
        return new UInt(val);
    }

    @Override
    public int intValue() {
        // Returns the stored bits unchanged, so values above 0x7FFFFFFF come out negative.
        return (int)longValue();
    }

    @Override
    public long longValue() {
        return (long)((long) signed & 0xFFFF_FFFFL);
    }

    @Override
    public float floatValue() {
        return (float)longValue();
    }

    @Override
    public double doubleValue() {
        return (double)longValue();
    }
    
    @Override
    public BigInteger bigIntegerValue() {
        return BigInteger.valueOf(signed & 0xFFFF_FFFFL);
    }
    
    @Override
    public int hashCode() {
        return (int)signed;
    }
    
    @Override
    public boolean equals(Object o) {
        if(o instanceof UInt) {
            UInt sh = (UInt) o;
            return signed == sh.signed;
        }
        return false;
    }
    
    @Override
    public String toString() {
        return Long.toString(signed & 0xFFFF_FFFFL);
    }

    @Override
    public int compareTo(UInt b) {
        // Masking into long gives unsigned order; 0x80000000 sorts after 0x7FFFFFFF.
        return Long.compare(signed & 0xFFFF_FFFFL, b.signed & 0xFFFF_FFFFL);
    }
    
    public static int reverseBytes(int i) {
        // Moves each byte to its mirrored position; 0x11223344 becomes 0x44332211. The unsigned
        // shift keeps the top byte from sign-extending into the low byte.
        return (i >>> 24)            | (i >> 8)  & 0xFF00 |
              (i << 8)  & 0xFF0000 | (i << 24);
    }

    
}
