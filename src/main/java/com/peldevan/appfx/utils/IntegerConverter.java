/*
 * Converts Integer values to and from text. It uses a DecimalFormat pattern when one is given and
 * plain Integer parsing otherwise. A parse failure under a pattern goes to the fixed default
 * handler, which rethrows it as NumberFormatException.
 */
package com.peldevan.appfx.utils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.function.Function;

import javafx.util.StringConverter;

public class IntegerConverter extends StringConverter<Integer> {
    private NumberFormat parser;
    private Function<ParseException, Integer> exceptionHandler = e -> {
        throw new NumberFormatException(e.getMessage());
    }; //that's the default handler

    public IntegerConverter() {
    }

    public IntegerConverter(String format) {
        setFormat(format);
    }

    @Override
    public String toString(Integer number) {
        if (number == null) return "";
        if (parser != null) return parser.format(number);
        return Integer.toString(number);
    }

    @Override
    public Integer fromString(String data) {
        if (parser != null) {
            try {
                // The parsed number is cut to int with intValue, so any fraction is dropped. For
                // example, "12.7" parsed under "#.#" becomes 12.
                return Integer.valueOf(parser.parse(data).intValue());
            } catch (ParseException e) {
                return exceptionHandler.apply(e);
            }
        }
        // With no pattern, invalid text throws NumberFormatException from parseInt directly.
        return Integer.parseInt(data);
    }

    public void setFormat(String format) {
        // Each call replaces the previous pattern.
        this.parser = new DecimalFormat(format);
    }
}
