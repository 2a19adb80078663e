package com.peldevan.params.type;

/**
 * A type provider, working with the corresponding wrapper object.
 *
 * <p>
 * A type is responsible to encode values for serialization.
 * Additionally, a type will provide a decoder to transform incoming string values.</p>
 *
 * @param <H> the value holder type this type works with
 */
public interface Type<H extends ValueHolder> {


	/**
	 * Encodes the values of the holder to a string.
	 *
	 * @param holder
	 * @return
	 */
	public String encode(final H holder);

	/**
	 * Decodes a string value into a holder of this type.
	 *
	 * @param strValue
	 * @return
	 */
	public H decode(final String strValue);

	/**
	 * Converts the given value object to the value defined by this type
	 *
	 * @param value
	 * @return
	 */

	public H convert(final Object value);

	/**
	 * Creates an array of corresponding holders
	 *
	 * @param size
	 * @return
	 */
	public H[] newArray(final int size);

}
