/*
 * BinaryMask describes a bit field as a mask plus the shift of its lowest bit, with an optional
 * second field (tagMask, tagShift). getMaskedValue reads the field down to bit 0, applyMask writes
 * into it, and the tag methods copy bits between the tag position of one word and the mask
 * position of another.
 */
package com.peldevan.binary;

public final class BinaryMask {

	private long mask;
	private int shift = 0;
	private String tag = null;
	private long tagMask;
	private int tagShift = 0;

	public BinaryMask(long mask) {
		this.mask = mask;
	}

	public BinaryMask(int shift, int bits) {
		this.mask = BinaryUtil.buildShiftMask(shift, bits);
		this.shift = shift;
	}
	
	public BinaryMask(int shift, int bits, String tag, int tagShift, int tagBits) {
		this(shift, bits);
		this.tag = tag;
		this.tagMask = BinaryUtil.buildShiftMask(tagShift, tagBits);
		this.tagShift = tagShift;
	}

	public long getMask() {
		return mask;
	}

	/**
	 * The 0xFFFFFFFFL mask blocks sign extension: -1 becomes 0xFFFFFFFF, not -1L. The shift is
	 * left unchanged.
	 */
	public void setMask(int mask) {
		this.mask = mask & 0xFFFFFFFFL;
	}

	/**
	 * With mask 0xF0 and shift 4, applyMask(0x1234, 0xA) gives 0x1204 | 0xA0 = 0x12A4.
	 */
	public long applyMask(long current, long value) {
		return (current & ~mask) | ((value << shift) & mask);
	}
	
	public long applyTagMask(long current, long value) {
		return (current & ~mask) | (((value & tagMask) >> tagShift) << shift);
	}
	
	public byte[] applyTagMask(byte[] original, long value) {
		long originalValue = BinaryUtil.bytesToLong(original);
		return BinaryUtil.longToBytes((originalValue & ~mask) | ((value << shift) & mask), original.length);
	}
	
	/**
	 * Clears the tag bits of current and fills them with the field read from value.
	 */
	public long applyFromTagMask(long current, long value) {
		return (current & ~tagMask) | (getMaskedValue(value) << tagShift);		
	}
	
	public long applyFromTagMask(long current, byte[] value) {
		return applyFromTagMask(current, BinaryUtil.bytesToLong(value));	
	}
	
	public long getMaskedValue(long value) {
		return (value & mask) >> shift;
	}

	public String getTag() {
		return tag;
	}
	
	@Override
	public String toString() {
		if (tag == null) {			
			return String.format("Mask: 0x%X, Shift: %d", mask, shift);
		}
		return String.format("Tag: %s, Mask: 0x%X, Shift: %d, tagMask: 0x%X, tagShift: %d", tag, mask, shift, tagMask, tagShift);
	}

}
