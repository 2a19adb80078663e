/*
 * Base class for numeric Vals. It holds the wrapped number and derives primitive, unsigned, boxed
 * and BigDecimal views from it, plus a format string for display. The primitive views call methods
 * on getValue, so they need a value to be set. The boxed getters return null when no value is set.
 */
package com.peldevan.params.val;

import java.math.BigDecimal;

public abstract class NumberVal<T extends Number> extends AbstractVal<T> {

  protected final T value;

  protected String stringFormat = "%s";

  public NumberVal() {
    this.value = null;
  }

  public NumberVal(final T value) {
    this.value = value;
  }

  @Override
  public boolean isComparable() {
    return true;
  }


  public byte byteValue() {
    return getValue().byteValue();
  }

  /**
   * Reads the byte as unsigned, e.g. a value of -1 gives 255.
   */
  public short ubyteValue() {
    return (short) (byteValue() & 0xff);
  }

  public short shortValue() {
    return getValue().shortValue();
  }

  public int ushortValue() {
    return Short.toUnsignedInt(shortValue());
  }

  public int intValue() {
    return getValue().intValue();
  }

  /**
   * Reads the int as unsigned, e.g. -1 gives 4294967295.
   */
  public long uintValue() {
    return Integer.toUnsignedLong(intValue());
  }

  public long longValue() {
    return getValue().longValue();
  }


  public double doubleValue() {
    return getValue().doubleValue();
  }

  /**
   * Any nonzero integer part counts as true, so 0.5 gives false because intValue cuts it to 0.
   */
  public boolean booleanValue() {
    return getValue().intValue() != 0;
  }

  public Integer getInteger() {
    return isNotNull() ? intValue() : null;
  }

  public Long getLong() {
    return isNotNull() ? longValue() : null;
  }

  public Double getDouble() {
    return isNotNull() ? doubleValue() : null;
  }

  public Boolean getBoolean() {
    return isNotNull() ? booleanValue() : null;
  }

  public BigDecimal getBigDecimal() {
    if (isNull()) {
      return null;
    }
    // Double and Float values go through doubleValue so fractions are kept, e.g. 1.5 stays 1.5;
    // every other number goes through longValue.
    if (getValue() instanceof Double || getValue() instanceof Float) {
      return BigDecimal.valueOf(doubleValue());
    } else {
      return BigDecimal.valueOf(longValue());
    }

  }


  @Override
  public boolean isConvertible(Class<?> sourceType) {
    // Every primitive class except void is accepted, including boolean and char, as is any Number
    // subclass.
    if (sourceType.isPrimitive() && sourceType != void.class) {
      return true;
    } else if (Number.class.isAssignableFrom(sourceType)) {
      return true;
    }
    return false;
  }

  public static NumberVal create(final Number value) {
    return null;
  }


  public String getStringFormat() {
    return stringFormat;
  }

  public void setStringFormat(String stringFormat) {
    this.stringFormat = stringFormat;
  }

  @Override
  public String getStringValue() {
    if (getValue() != null) {
      // Formats the raw field with stringFormat; the default "%s" gives the number's toString.
      return String.format(stringFormat, value);
    } else {
      return "null";
    }
  }
}
