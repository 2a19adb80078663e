/*
 * Value holder for an absent value: payload and string are both null.
 */
package com.peldevan.params.type;

/**
 * Representation for missing ValueHolder
 */
public class EmptyHolder extends AbstractValueHolder {


	@Override
	public Object getValue() {
		return null;
	}

	@Override
	public String getString() {
		return null;
	}
}
