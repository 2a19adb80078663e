/*
 * Converts numbers to and from hexadecimal text for any Number subtype. Output is either
 * zero-padded to digitSize with an optional "0x" prefix, or built from a caller-supplied format
 * string. Parsing always goes through Integer in base 16, and failures are passed to a replaceable
 * handler whose return value becomes the result.
 */
package com.peldevan.appfx.utils;

import java.util.function.Function;

import javafx.util.StringConverter;

public class HexNumberConverter<T extends Number> extends StringConverter<T> {
    private int digitSize = 4;
    private boolean isPrefixIncluded = false;
    /**
     * The default handler rethrows, so by default a parse failure surfaces as
     * NumberFormatException.
     */
    private Function<NumberFormatException, T> exceptionHandler = e -> {
        throw new NumberFormatException(e.getMessage());
    }; //that's the default handler

    /**
     * When set, this format string replaces the digitSize and prefix logic in toString entirely.
     */
    private String format = null;

    public HexNumberConverter() {
    }

    public HexNumberConverter(Function<NumberFormatException, T> exceptionHandler) {
        this.exceptionHandler = exceptionHandler;
    }

    public HexNumberConverter(String format, Function<NumberFormatException, T> exceptionHandler) {
        this.exceptionHandler = exceptionHandler;
        this.format = format;
    }

    @Override
    public String toString(T value) {
        if (value == null) return "";
        if (format == null) {
            String stringFormat = "%X";
            if (this.digitSize > 0) {
                // For example, digitSize 4 gives "%04X", so 0x1F renders as "001F".
                stringFormat = "%0" + digitSize + "X";
            }
            if (this.isPrefixIncluded) {
                stringFormat = this.getShortPrefix() + stringFormat;
            }
            // Any Number is narrowed with intValue first, so a negative value prints as its 32-bit
            // two's-complement form, for instance -1 becomes "FFFFFFFF".
            String hexString = String.format(stringFormat, value.intValue());
            int finalStringSize = digitSize + (isPrefixIncluded ? getShortPrefix().length() : 0);
            // keep only the last digits when a fixed size is set
            if (digitSize > 0 && hexString.length() > finalStringSize) {
                // Truncation keeps the lowest digits and puts the prefix back in front. With
                // digitSize 4 and prefix on, 0x12345 formats as "0x12345", which is 7 characters
                // against a size of 6, so the result is "0x2345".
                hexString = (isPrefixIncluded ? getShortPrefix() : "") + hexString.substring(hexString.length() - digitSize);
            }
            return hexString;
        } else {
            // The value object itself is passed to the format, so the pattern has to accept the
            // runtime type of T.
            return String.format(format, value);
        }
    }

    @Override
    public T fromString(String data) {
        if (isPrefixIncluded || data.startsWith(getShortPrefix())) {
            data = data.replaceAll(getShortPrefix(), "");
        }
        try {
            // The unchecked cast means the value returned is always an Integer, whatever T is.
            // Text outside the int range or containing non-hex characters throws and goes to the
            // handler.
            T converted = (T) Integer.valueOf(data, 16);
            return converted;
        } catch (NumberFormatException e) {
            return exceptionHandler.apply(e);
        }
    }

    public String getPrefix() {
        return "Hex";
    }

    public String getShortPrefix() {
        return "0x";
    }

    public void setPrefixIncluded(boolean prefixIncluded) {
        this.isPrefixIncluded = prefixIncluded;
    }

    public void setDigitSize(int digitSize) {
        this.digitSize = digitSize;
    }

}
