/*
 * Converts Double values to and from text. It uses a DecimalFormat pattern when one has been set
 * and plain Double parsing otherwise. A parse failure under a pattern is routed to a replaceable
 * handler, whose return value becomes the result.
 */
package com.peldevan.appfx.utils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.function.Function;

import javafx.util.StringConverter;

public class DoubleConverter extends StringConverter<Double> {
    private NumberFormat parser;
    /**
     * The default handler rethrows the ParseException as an unchecked NumberFormatException, which
     * is the exception type callers of a StringConverter can catch.
     */
    private Function<ParseException, Double> exceptionHandler = e -> {
        throw new NumberFormatException(e.getMessage());
    }; //that's the default handler

    public DoubleConverter() {
    }

    public DoubleConverter(String format) {
        this();
        setFormat(format);
    }

    public DoubleConverter(String format, Function<ParseException, Double> exceptionHandler) {
        setFormat(format);
        setExceptionHandler(exceptionHandler);
    }

    @Override
    public String toString(Double number) {
        if (number == null) return "";
        // A null parser means no pattern was set, so the value falls back to Double.toString.
        if (parser != null) return parser.format(number);
        return Double.toString(number);
    }

    @Override
    public Double fromString(String data) {
        if (parser != null) {
            try {
                // NumberFormat.parse reads from the start of the text and may stop early, so
                // "12abc" yields 12 instead of failing. Only text with no leading number reaches
                // the handler.
                return Double.valueOf(parser.parse(data).doubleValue());
            } catch (ParseException e) {
                return exceptionHandler.apply(e);
            }
        }
        // Without a pattern, bad input throws NumberFormatException straight from parseDouble and
        // never reaches the handler.
        return Double.parseDouble(data);
    }

    public void setFormat(String format) {
        // Each call replaces the previous pattern, and the next toString and fromString use the
        // new one.
        this.parser = new DecimalFormat(format);
    }

    public void setExceptionHandler(Function<ParseException, Double> exceptionHandler) {
        this.exceptionHandler = exceptionHandler;
    }

}
