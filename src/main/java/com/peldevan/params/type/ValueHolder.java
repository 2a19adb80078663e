package com.peldevan.params.type;

import java.util.Objects;

/**
 * Wraps some typed information.
 *
 * <p>For more information on types, see {@link Type}.</p>
 *
 */
public interface ValueHolder extends Comparable<ValueHolder> {


	/**
	 * Provides the payload of the value.
	 *
	 * @return The value object
	 */
	public Object getValue();

	/**
	 * Checks, if the null has been set
	 *
	 * @return
	 */
	public default boolean isNull() {
		// Depends only on the payload, so any holder with a null payload, such as EmptyHolder,
		// reports null.
		return Objects.isNull(this.getValue());
	}

	public default boolean isNotNull() {
		return !isNull();
	}

	public boolean isComparable();

	public String getString();

}
