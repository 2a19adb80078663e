/*
 * Converts between a Number and its base-2 text, with optional zero-padding to a fixed width and
 * an optional "0b" prefix. The padding width and prefix flag are set through the setters and shape
 * toString. fromString strips the prefix whenever the flag is set or the text starts with it.
 */
package com.peldevan.appfx.utils;

import javafx.util.StringConverter;

public class BinaryNumberConverter extends StringConverter<Number> {
    private int digitSize = 0;
    private boolean isPrefixIncluded = false;

    @Override
    public String toString(Number value) {
        if (value == null) return "";
        String stringFormat = "%s";
        if (this.digitSize > 0) {
            // Space padding is used here because %s cannot zero-pad, and it is swapped for zeros
            // below. For example, 5 with digitSize 8 gives "     101" and then "00000101".
            stringFormat = "%" + digitSize + "s";
        }
        if (this.isPrefixIncluded) {
            stringFormat = this.getShortPrefix() + stringFormat;
        }
        // The prefix sits outside the padded field and contains no spaces, so the space-to-zero
        // replacement only touches the padding.
        String bin = String.format(
                stringFormat,
                Integer.toBinaryString(value.intValue())).replace(" ", "0");


        return bin;
    }

    @Override
    public Number fromString(String data) {
        // Stripping also happens when the flag is off but the text starts with "0b". Text that is
        // not valid binary after stripping makes parseInt throw NumberFormatException.
        if (this.isPrefixIncluded || data.startsWith(this.getShortPrefix())) {
            data = data.replaceAll(this.getShortPrefix(), "");
        }
        Number converted = Integer.parseInt(data, 2);
        return converted;
    }

    public String getPrefix() {
        return "Bin";
    }

    public String getShortPrefix() {
        return "0b";
    }

    public void setPrefixIncluded(boolean prefixIncluded) {
        this.isPrefixIncluded = prefixIncluded;
    }

    public void setDigitSize(int digitSize) {
        this.digitSize = digitSize;
    }

}
