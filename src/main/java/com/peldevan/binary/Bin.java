/*
 * Bin holds an integer of a given bit width, signed or unsigned, as raw bits in value. value() and
 * setValue translate between those bits and the number, clamping to the minimum and maximum fixed
 * at construction. An optional BinaryMask selects a bit field: value(long) extracts that field
 * from its argument before storing, and getMaskedValue extracts it from the stored bits. setMap
 * parses a text description into either that single mask plus a name, or several named tag masks
 * kept in insertion order. The updateTagValue and updateFromTag pairs then copy bits between this
 * Bin and an outer word, falling back to the mask, or the whole value, when the tag is unknown.
 */
package com.peldevan.binary;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Bin extends UNumber {

	private static final long serialVersionUID = 1L;
	
	public static final int BYTE_MASK = 255;

	private boolean signed;
	private int size;
	private BinaryMask mask;
	private long size_mask;
	private long minimum;
	private long maximum;
	/**
	 * Raw stored bits; signed numbers are kept in the form BinaryUtil.convertSignedToBinary
	 * produces and are decoded again by value().
	 */
	private Long value = 0l;
	private String name;
	/**
	 * Name given by setMap when the description holds more than one entry.
	 */
	public static final String MULTI_MAP_TAG = "__MULTI__";
	
	// multiple maps, linked Hashmap to retain the insertion order
	private Map<String, BinaryMask> tagMasks = new LinkedHashMap<>();

	/**
	 * Every other constructor ends here, defaulting to signed, BinarySize.WORD and no mask; size
	 * and signedness have no setters, so minimum and maximum stay consistent with them.
	 */
	public Bin(int size, boolean signed, BinaryMask mask) {
		this.signed = signed;
		this.size = size;
		this.mask = mask;
		size_mask = BinaryUtil.buildMask(size);

		if (signed) {
			minimum = BinaryUtil.signMin(size);
			maximum = BinaryUtil.signMax(size);
		} else {
			minimum = 0;
			maximum = BinaryUtil.buildMask(size);
		}
	}

	public Bin(BinarySize size, boolean signed, BinaryMask mask) {
		this(size.size(), signed, mask);
	}

	public Bin(int size, BinaryMask mask) {
		this(size, true, mask);
	}

	public Bin(BinarySize size, BinaryMask mask) {
		this(size.size(), mask);
	}

	public Bin(int size, boolean signed) {
		this(size, signed, (BinaryMask) null);
	}

	public Bin(BinarySize size, boolean signed) {
		this(size.size(), signed);
	}

	public Bin(int size) {
		this(size, true);
	}

	public Bin(BinarySize size) {
		this(size.size());
	}

	public Bin(boolean signed) {
		this(BinarySize.WORD, signed);
	}

	public Bin(BinaryMask mask) {
		this(BinarySize.WORD, mask);
	}

	public Bin() {
		this(BinarySize.WORD);
	}

	public long value() {
		if (signed) {
			return BinaryUtil.convertBinaryToSigned(value, size);
		}
		return value & size_mask;
	}
	
	public Long getRawValue() {
		return value;
	}
	
	public void setRawValue(Long value) {
		this.value = value;
	}
													
	/**
	 * Math.round rounds half up, so 2.5 becomes 3 and -2.5 becomes -2.
	 */
	public void setValue(double newValue) {
		setValue(Math.round(newValue));
	}

	/**
	 * Unsigned input is masked before clamping, so it wraps within the bit width; signed input is
	 * clamped to minimum..maximum and then encoded.
	 */
	public void setValue(long newValue) {
		long clamped = clampToRange(signed ? newValue : newValue & BinaryUtil.buildMask(size));
		if (signed) {
			value = BinaryUtil.convertSignedToBinary(clamped, size);
		} else {
			value = clamped & BinaryUtil.buildMask(size);
		}
	}
	
	/**
	 * With a mask, only the field bits of newValue, moved down to bit 0, are stored.
	 */
	public void value(long newValue) {
		if (mask != null) {		
			setValue(mask.getMaskedValue(newValue));
		} else {			
			setValue(newValue);
		}
	}

	public boolean isInRange(long number) {
		if (number < minimum || number > maximum) {
			return false;
		}
		return true;
	}
	
	public long clampToRange(long number) {
		if (number > maximum) {
			number = maximum;
		}
		if (number < minimum) {
			number = minimum;
		}
		return number;
	}

	public long getMinimum() {
		return minimum;
	}

	public long getMaximum() {
		return maximum;
	}

	/**
	 * Position counts bytes from the low end; for a 16-bit Bin, positions 0 and 1 are valid, and
	 * position 2 throws because 16 >= 16.
	 */
	public byte getByte(int position) {
		if (position * 8 >= size) {
			throw new IllegalArgumentException("Illegal position " + position + " in size: " + size);
		}
		return (byte) ((value >> (8 * position)) & BYTE_MASK);
	}


	public byte[] toShortBytesBig() {
		return new byte[] { getByte(1), getByte(0) };
	}

	public byte[] toShortBytesLittle() {
		return new byte[] { getByte(0), getByte(1) };
	}

	public void setByte(byte value, int position) {
		if (position * 8 >= size) {
			throw new IllegalArgumentException("Illegal position " + position + " in size: " + size);
		}
		// Clears the 8 target bits, then ORs in the byte; the 0xFFL mask stops a negative byte
		// from sign-extending over the higher bits.
		this.value = (this.value & ~(0xFFL << (8 * position))) | ((value & 0xFFL) << (8 * position));
	}
	
	/**
	 * Writes rather than reads: value[0] becomes the high byte; position 1 needs a size of at
	 * least 16, or setByte throws.
	 */
	public void toShortBytesBig(byte[] value) {
		if (value.length != 2) {
			throw new IllegalArgumentException("Byte array must be size 2");
		}
		setByte(value[0],1);
		setByte(value[1],0);
	}

	public void toShortBytesLittle(byte[] value) {
		if (value.length != 2) {
			throw new IllegalArgumentException("Byte array must be size 2");
		}
		setByte(value[0],0);
		setByte(value[1],1);
	}
	
	
	/**
	 * The sum is clamped before setValue masks it, so add saturates at the limits even for
	 * unsigned Bins instead of wrapping.
	 */
	public void add(long i) {
		setValue(clampToRange(value() + i));
	}

	/**
	 * Returns newValue with this Bin's raw bits written into the mask field; without a mask the
	 * raw value is returned unchanged.
	 */
	public long updateMaskedValue(long newValue) {
		if (mask != null) {			
			return mask.applyMask(newValue, getRawValue());
		} else {
			return getRawValue();
		}
	}
	
	/**
	 * Reads the tag field from the raw bits and places it into the mask field of newValue; an
	 * unknown tag falls back to updateMaskedValue.
	 */
	public Long updateTagValue(String tag, long newValue) {
		if (tagMasks.containsKey(tag)) {
			return tagMasks.get(tag).applyTagMask(newValue, getRawValue());
		} else {
			// no tag contained here
			return updateMaskedValue(newValue);
		}
	}

	/**
	 * Takes the field from newValue and writes it at the tag position in the raw bits, then stores
	 * through value(long), which applies the Bin's own mask if one is set.
	 */
	public void updateFromTag(String tag,long newValue) {		
		if (tagMasks.containsKey(tag)) {
			this.value(tagMasks.get(tag).applyFromTagMask(getRawValue(), newValue));
		} else {
			this.value(newValue);
		}
	}

	/**
	 * Returns a byte array of the same length as newValue.
	 */
	public byte[] updateTagValue(String tag, byte[] newValue) {
		if (tagMasks.containsKey(tag)) {
			return tagMasks.get(tag).applyTagMask(newValue, getRawValue());
		} else if (mask != null) {			
			// Not in the current tags, but mask set
			return mask.applyTagMask(newValue, getRawValue());
		} else {
				// Bin has no tags or mask
			return BinaryUtil.longToBytes(value(), newValue.length);
		}
	}

	/**
	 * The mask branch calls setValue, not value(long), since value(long) would extract the field a
	 * second time.
	 */
	public void updateFromTag(String tag, byte[] newValue) {
		if (tagMasks.containsKey(tag)) {
			this.value(tagMasks.get(tag).applyFromTagMask(getRawValue(), newValue));
		} else if (mask != null) {
			// Not in the current tags, but mask set
			setValue(mask.getMaskedValue(BinaryUtil.bytesToLong(newValue)));
		} else {
			// Bin has no tags or mask
			this.value(BinaryUtil.bytesToLong(newValue));
		}
	}

	/**
	 * Without tag masks, the list holds only the name, which is null if none was set; the lists
	 * come from Stream.toList and cannot be modified.
	 */
	public List<String> getTags() {
		if (tagMasks.isEmpty()) {
			ArrayList<String> list = new ArrayList<>();
			list.add(getName());
			return list;
		}
		return tagMasks.values().stream().map(m -> m.getTag()).toList();
	}
	
	public List<BinaryMask> getTagMasks() {
		return tagMasks.values().stream().toList();
	}
	
	public long getMaskedValue() {
		if (mask != null) {
			return mask.getMaskedValue(getRawValue());
		}
		return getRawValue();
	}

	public BinaryMask getMask() {
		return mask;
	}

	public void setMask(BinaryMask mask) {
		this.mask = mask;
	}

	public boolean isSigned() {
		return signed;
	}

	public int getSize() {
		return size;
	}

	public UByte ubyte() {
		return UByte.e((int)value());
	}
	
	public UShort ushort() {
		return UShort.e((int)value());
	}
	
	public UInt uint() {
		return UInt.n((long)value());
	}
	
	/**
	 * Prints the raw bits, not the decoded value().
	 */
	public String toHexString() {
		return String.format("0x%X", value);
	}

	@Override
	public boolean equals(Object obj) {
		// Compares decoded values only, so Bins of different size, sign or mask are equal when
		// value() matches.
		return (obj instanceof Bin) && value() == ((Bin) obj).value();
	}

	@Override
	public int hashCode() {
		return Long.hashCode(value());
	}
	
	@Override
	public String toString() {
		return String.format("0x%X [bits: %s, %s, mask: %s]", value, size, signed?"signed":"unsigned", mask != null?mask:"none");
	}

	@Override
	public byte byteValue() {
		return (byte)this.value();
	}

	@Override
	public short shortValue() {
		return (short)this.value();
	}

	@Override
	public int intValue() {
		return (int)this.value();
	}

	@Override
	public long longValue() {
		return this.value();
	}

	@Override
	public float floatValue() {
		return this.value();
	}

	@Override
	public double doubleValue() {
		return this.value();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * "speed(4, 8)" gives the name "speed" and a mask with shift 4 and 8 bits; fewer than two
	 * numbers throws ArrayIndexOutOfBoundsException, which is not converted.
	 */
	private void createMap(String t) {
		if (t.matches(".*(\\((.*?)\\))")) {
			String n = t.replaceAll("\\((.*?)\\)", "");
			Matcher m = Pattern.compile("\\((.*?)\\)").matcher(t);
			m.find();
			String[] groups = Arrays.stream(m.group().substring(1, m.group().length()-1).split(",")).map(String::trim).filter(s -> !s.equals("")).toArray(String[]::new);
			try {
				int shift = Integer.valueOf(groups[0]);
				int bits = Integer.valueOf(groups[1]);
				mask = new BinaryMask(shift, bits);
			} catch (NumberFormatException e) {
				throw new IllegalArgumentException("Can't create map form pattern: " + t);
			}
			setName(n);
		} else {
			setName(t);
		}			
	}
	
	private void createTagMap(String t) {
		// Form "name(shift, bits[, tagShift])"; the tag field reuses bits as its width and sits at
		// tagShift, or at 0 when it is left out. An entry without parentheses makes m.group() throw
		// IllegalStateException.
		String n = t.replaceAll("\\((.*?)\\)", "");
		Matcher m = Pattern.compile("\\((.*?)\\)").matcher(t);
		m.find();
		String[] groups = Arrays.stream(m.group().substring(1, m.group().length()-1).split(",")).map(String::trim).filter(s -> !s.equals("")).toArray(String[]::new);
		try {
			int shift = Integer.valueOf(groups[0]);
			int bits = Integer.valueOf(groups[1]);
			int tagShift = groups.length > 2 ? Integer.valueOf(groups[2]) : 0;
			// A repeated name replaces the earlier mask but keeps its first position in the
			// LinkedHashMap.
			tagMasks.put(n, new BinaryMask(shift, bits, n, tagShift, bits));
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("Can't create map form pattern: " + t);
		}			
	}
	
	public void setMap(String input) {

		// "a(0,4) b(4,4)" yields two entries and builds tag masks; one entry sets the single mask;
		// empty input changes nothing. Tag masks from earlier calls are never cleared.
		List<String> groups = Pattern.compile("\\w+(\\([^)]+\\))?").matcher(input).results().map(mr -> mr.group()).toList();
		if (groups.size() == 1) {
			createMap(groups.get(0));
		} else if (groups.size() > 1) {
			setName(MULTI_MAP_TAG);
			groups.forEach(this::createTagMap);
		}
	}
		
	


}
