/*
 * Static helpers for packing integers into narrow bit fields and back, plus hex and big-endian
 * byte conversions. buildMask is the base for the other mask builders and for signMax and signMin,
 * which derive a field's two's-complement limits. Those limits drive the clamping of doubles in
 * truncateToShortBitSize and truncateToWidth and the range check in convertSignedToBinary. The
 * class holds no state, so the methods can be called in any order.
 */
package com.peldevan.binary;

public class BinaryUtil {

    public static long buildMask(final int bits) {
        if (bits > 32) {
            throw new IllegalArgumentException("Unsigned aritmetics is not supporter "
                    + "for more then 32bit (uint32)");
        }
        // Computes 2^bits - 1 in double arithmetic, which is exact up to the 32-bit limit; e.g. 8
        // gives 0xFF, 32 gives 0xFFFFFFFF and 0 gives 0.
        return (long) ( Math.pow(2, bits) - 1 );
    }
    
    public static long buildMask(final int bits, final int offs) {
        // The offset is not checked against the 32-bit limit; e.g. (4, 8) gives 0xF00.
        return buildMask(bits) << offs;
    }

    /**
     * Sets one bit per listed position; no arguments gives 0, a repeated position changes nothing,
     * and (0, 3) gives 0b1001 = 9.
     */
    public static long buildBitMask(final int ...offsets) {
        long val = 0;
        for(int i : offsets) {
            val |= 1L << i;
        }
        return val;
    }
    
    /**
     * Mask builder. Create value with all bits set (1) beginning from `shift` bit. 
     * Shift is counted in standard lendian. Size of the mask is set by bits argument. 
     * @param shift
     * @param bits
     * @return 
     */
    public static long buildShiftMask(final int shift, final int bits) {
        // Unlike buildMask(bits, offs), this rejects masks whose top bit would pass bit 31; e.g.
        // (4, 4) gives 0xF0 while (30, 4) throws.
        if (shift + bits > 32) {
            throw new IllegalArgumentException("Mask can't be bigger then 32bit: "
                    + (shift+bits));
        }
        return buildMask(bits) << shift;
    }
    
    public static boolean getBitValue(final long value, final int bit) {
        // The shift binds tighter than the AND, so the wanted bit is moved to position 0 and
        // tested; e.g. value 0b100 with bit 2 gives true.
        return ! ((value >> bit & 0x1) == (long)0);
    }
    
    public static long signMax(int bits) {
        // Half the count of field values, minus one; for 8 bits, (255 + 1) / 2 - 1 = 127.
        return ((long)(BinaryUtil.buildMask(bits) + 1) / 2 - 1); //-1 to convet to count from 0
    }
    
    public static long signMin(int bits) {
        // One step further from zero than signMax, mirrored; for 8 bits, -(127 + 1) = -128.
        return (BinaryUtil.signMax(bits) + 1) * (-1);
    }
    
    public static long truncateToShortBitSize(double val, int bits) {
        // Math.round rounds halves upward, so 2.5 becomes 3 and -2.5 becomes -2 before clamping.
        final long r = Math.round(val);
        final long min = BinaryUtil.signMin(bits);
        final long max = BinaryUtil.signMax(bits);
        final long res;
        // Clamps into the signed range of the width; with 8 bits, 200.4 becomes 127 and -300
        // becomes -128.
        if (r < min) {
            res = min;
        } else if (r > max){
            res = max;
        } else {
            res = r;
        }
        return res;
    }
    
    /**
     * Truncates signed integer to wanted partial bits.
     * @param signed
     * @param nbits how many user bits (bitwidth)
     * @return 
     */
    public static long convertSignedToBinary(long signed, int nbits) {
        if (nbits > 32) {
            throw new IllegalArgumentException("Unsigned aritmetics is not supporter "
                    + "for more then 32bit (uint32)");
        }
        if (nbits < 2) {
            throw new IllegalArgumentException("Invalid number of bits. "
                    + "Field must be >= 2 bits");
        }
        final long ifMin = BinaryUtil.signMin(nbits);
        final long ifMax = BinaryUtil.signMax(nbits);
        // Out-of-range input throws rather than being clamped; with 4 bits the allowed range is -8
        // to 7.
        if (signed < ifMin || signed > ifMax) {
            throw new IllegalArgumentException("Value out of range! Value can be in range "
                    + "of (" + ifMin + " to " + ifMax + ") in " + nbits + " bit signed field");
        }
        // Masking keeps the field's two's-complement bits; with 4 bits, -1 gives 0xF and -8 gives
        // 0x8.
        return signed & buildMask(nbits);
    }
    
    /**
     * Converts binary, unsigned value to signed value. If sign bit is high then 
     * numbers will be converted to corresponding negative value (values with higher 
     * (last) bit state to high ).
     * @param value
     * @param nbits
     * @return 
     */
    public static long convertBinaryToSigned(final long value, int nbits) {
        if (nbits > 32) {
            throw new IllegalArgumentException("Unsigned aritmetics is not supporter "
                    + "for more then 32bit (uint32)");
        }
        if (nbits < 2) {
            throw new IllegalArgumentException("Invalid number of bits. "
                    + "Field must be >= 2 bits");
        }
        long mask = buildMask(nbits);
        // Any set bit above the field leaves a positive remainder after the shift; e.g. 0x1F with
        // 4 bits shifts to 1 and throws.
        long val = value >> nbits;
        if (val > 0) {
            throw new IllegalArgumentException("Value out of range! Input is "+ 
                  Long.toBinaryString(value).length() +" bits long; " +nbits+ " bits were specified");
        }
        // Subtraction binds before the shift, so this tests the field's top (sign) bit; when it is
        // clear the value is non-negative and returned unchanged.
        if ((1 << nbits - 1 & value) == 0) {
            return value;
        } else {
            // Sets every bit above the field to sign-extend it; with 4 bits, 0xF becomes -1 and
            // 0x8 becomes -8.
            return (~mask & 0xFFFFFFFFFFFFFFFFL) | value;
        }
    }
    
    
    public static int boolArrayToInt(boolean[] bits){
        int data = 0;
        for (boolean bit : bits){
            // The first element ends up most significant; {true, false, true} gives 0b101 = 5, and
            // past 32 elements the earliest bits are shifted out of the int.
            data = (data << 1) | (bit ? 1 : 0);
        }
        return data;
    }
    
    public static short[] truncateToWidth(final double[] data, final int[] widths) {
        if (data.length != widths.length) {
            throw new IllegalArgumentException(String.format("data and width array size "
                    + "must be equal [data:%s != widths: %s]", data.length, widths.length));
        }
        final short[] truncated = new short[data.length];
        for (int i = 0; i < data.length; i++) {
            // Each value is clamped by the width at the same index, then the cast keeps only the
            // low 16 bits.
            truncated[i] = (short)truncateToShortBitSize(data[i], widths[i]);
        }
        return truncated;
    }
    
    public static String toBytesString(byte[] a) {
        // Java formats a negative byte with %x as its unsigned value, so {0x0A, -1} gives "0aff".
        return toBytesString(a, "%02x");
    }

    public static String toBytesString(byte[] a, String template) {
        if (a == null) {
            return "";
        }
        final StringBuilder b = new StringBuilder(a.length * 2);
        for (byte e : a) {
             b.append(String.format(template, e));
        }
        // trim removes leading and trailing whitespace, such as a trailing space from a template
        // like "%02x ".
        return b.toString().trim();
    }
    
    public static String toBytesString(int[] a) {
        // Unlike a byte, a negative int prints as eight hex digits with this template.
        return toArrayString(a, "%02x");
    }
    
    public static String toArrayString(int[] a, String template) {
        if (a == null) {
            return "";
        }
        final StringBuilder b = new StringBuilder(a.length * 2);
        for (int e : a) {
             b.append(String.format(template, e));
        }
        return b.toString().trim();
    }
    
    /**
     * Converts string repesentation of byte to its array. Longer inputs will be 
     * represented as num / byte.
     * 0xFA = {0xFA}
     * 0x0AAB = {0x0A, 0xAB}
     * @param s
     * @return 
     */
    public static byte[] hexStringToByteArray(String s) {
        if (s == null || s.length() == 0) {
            return new byte[0];
        }
        String str;
        // Only a lowercase "0x" prefix is stripped.
        if(s.startsWith("0x")) {
            str = s.substring(2);
        } else {
            str = s;
        }
        // An odd digit count gets a leading zero so digits pair up into bytes; "ABC" becomes
        // "0ABC" and yields {0x0A, 0xBC}.
        if (str.length() % 2 == 1) {
            str = "0" + str;
        }
        
        byte[] b = new byte[str.length() / 2];
        char[] c = str.toCharArray();
        for (int i = 0; i < c.length; i += 2) {
            b[i/2] = (byte) ((Character.digit(c[i], 16) << 4)
                                 + Character.digit(c[i+1], 16));
        }
        return b;
    }
    
    public static byte[] longToBytes(long value, int bytes) {
        byte[] bits = new byte[bytes];
        // Filling from the last index makes the result big-endian; (0x1234, 3) gives {0x00, 0x12,
        // 0x34}, and bytes beyond the requested count are dropped.
        for (int i = bytes-1; i >= 0; i--) {
            bits[i] = (byte)(value & 0xFF);
            value = value >> 8;
        }
        return bits;
    }
    
    public static long bytesToLong(byte[] bytes) {
        long i = 0;
        for (byte b : bytes) {
            i = i << 8;
            // Masking with 0xFF stops a negative byte from sign-extending over bits already
            // collected; {0x00, 0x12, 0x34} gives 0x1234, empty input gives 0, and past 8 bytes
            // only the last 8 remain.
            i = i | (b & 0xFF);
        }
        return i;
    }
    
    public static int getNbBytesForLongValue(long value) {
        // For a negative value its complement is measured, so l counts the significant bits apart
        // from the sign.
        int l = 64 - Long.numberOfLeadingZeros(value < 0 ? ~value : value);
        // Dividing by 8 and adding one leaves room for a sign bit; a leading 0x00 byte is padding
        // and is dropped. Examples: 0xFF gives l = 8, then {0x00, 0xFF}, so 1; 0x7F gives 1; 0
        // gives {0x00}, so 0; -1 complements to 0 and gives {0xFF}, so 1.
        l = (l >> 3) + 1;
        if(longToBytes(value, l)[0] == 0x00) {
            return l - 1;
        }
        return l;
    }
    
    public static int bitsNeeded(long value) {
        long j;
        // XOR with -1 complements a negative value, so its leading ones count as leading zeros.
        if (value < 0) {
            j = -1;
            value = value ^ j;
        }
        j = Long.numberOfLeadingZeros(value);
        // Significant bits plus one sign bit; 5 gives 64 - 61 + 1 = 4, -4 complements to 3 and
        // gives 3, and 0 gives 1.
        return 64 - (int)j + 1;
    }
}
