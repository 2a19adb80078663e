package com.peldevan.model.valueConverters;

import com.peldevan.model.valueConverters.exceptions.ValueConverterException;

/**
 * Steps a value by one least significant bit of the converter's format.
 */
public interface ILSBOperation<T extends Number> {

	T incrementLSB(T value) throws ValueConverterException;

	T decrementLSB(T value) throws ValueConverterException;
}
