/*
 * Maps a Boolean to and from the single characters held in the public static fields. Because those
 * fields are mutable, reassigning them changes both directions for every instance.
 */
package com.peldevan.appfx.utils;

import javafx.util.StringConverter;

public class BitStringConverter extends StringConverter<Boolean> {
    public static String CHAR_TURE = "1";
    public static String CHAR_FALSE = "0";

    @Override
    public String toString(Boolean bool) {
        String res;
        if( bool != null ) {
            res = bool ? CHAR_TURE : CHAR_FALSE;
        }
        else {
            // A null value renders the same as false.
            res = "0";
        }
        return res;
    }

    @Override
    public Boolean fromString(String data) {
        Boolean res;
        if( data.equals(CHAR_TURE)){
            res = true;
        }
        else if( data.equals(CHAR_FALSE)) {
            res = false;
        }
        else {
            // Only an exact match of one of the two strings is accepted. Anything else, including
            // padded or empty text, throws.
            throw new NumberFormatException(String.format("Can't convert %s to boolean", data));
        }
        return res;
    }
}
