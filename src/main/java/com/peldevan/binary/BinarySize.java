/*
 * Standard bit widths for Bin, each holding its count of bits.
 */
package com.peldevan.binary;

public enum BinarySize {
	
	BYTE(8), WORD(16), INT(32), QWORD(64);
	
	private final int constant; 

	private BinarySize(int constant) {
		this.constant = constant;
	}
	
	public int size() {
		return constant;
	}

	/**
	 * An instance method; returns null when no width matches.
	 */
	public BinarySize parse(int constant) {
		for (BinarySize size : BinarySize.values()) {
			if (size.size() == constant) {
				return size;
			}
		}
		return null;
	}
	
}
