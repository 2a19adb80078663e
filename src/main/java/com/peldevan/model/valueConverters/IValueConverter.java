package com.peldevan.model.valueConverters;

import com.peldevan.binary.Bin;
import com.peldevan.model.valueConverters.exceptions.ValueConverterException;

import java.util.Arrays;

/**
 * Converts a parameter value to and from its binaries. The first binary takes the YAML "map"; the
 * binary names and tags name the value sources.
 *
 * @param <T> parameter value type
 */
public interface IValueConverter<T> {

	/**
	 * Reads the value from the binaries.
	 */
	T from() throws ValueConverterException;

	/**
	 * Writes the value to the binaries.
	 */
	void to(T value) throws ValueConverterException;

	/**
	 * Writes the nearest value the format can hold to the binaries and returns it.
	 */
	default T adjust(T value) throws ValueConverterException {
		to(value);
		return from();
	}

	/**
	 * Same result as adjust, the binaries are left as they were.
	 */
	default T simulateAdjust(T value) throws ValueConverterException {
		Bin[] binaries = binaries();
		Long[] saved = Arrays.stream(binaries).map(Bin::getRawValue).toArray(Long[]::new);
		try {
			return adjust(value);
		} finally {
			for (int i = 0; i < binaries.length; i++) {
				binaries[i].setRawValue(saved[i]);
			}
		}
	}

	/**
	 * At least one binary.
	 */
	Bin[] binaries();

	default String binariesToString() {
		return Arrays.toString(binaries());
	}

	/**
	 * Data format, as shown to the user.
	 */
	String getDescription();
}
