package com.peldevan.params.type;

import com.peldevan.params.exception.ParamException;

/**
 * Base of the value holders: not comparable unless a subclass says so.
 */
public abstract class AbstractValueHolder implements ValueHolder {

	@Override
	public boolean isComparable() {
		return false;
	}

	/**
	 * Compares the payloads when both holders are comparable.
	 */
	@Override
	public int compareTo(ValueHolder other) {
		if (!isComparable() || !other.isComparable()) {
			throw new ParamException("Value holders are not comparable: " + getClass().getSimpleName());
		}
		return ((Comparable) getValue()).compareTo(other.getValue());
	}
}
