package com.peldevan.params.val;

import java.util.Objects;

/**
 * Rule defining e.g. value type and transformation.
 *
 * @param <T>
 */
public interface Val<T> extends Comparable<Val<T>> {


  /**
   * A raw Class, because ObjectVal reports its value's runtime class.
   */
  public Class getValType();

  public T getValue();


  /**
   * Checks, if the null has been set
   *
   * @return
   */
  public default boolean isNull() {
    return Objects.isNull(this.getValue());
  }


  public default boolean isNotNull() {
    return !isNull();
  }

  /**
   * Encode the given rule value to a transportable string.
   *
   * @param val The value to encode.
   * @return The encoded value.
   */
  public String encode(final T val);

  /**
   * Decode the given string value. To convert arbitrary values, {@link #convert(Object)} has to be applied.
   *
   * @param strValue The string to convert to the corresponding rule.
   * @return Value representation of the given string.
   *
   */
  public Val<T> decode(final String strValue);

  /**
   * Get the string representation of the stored rule object, or "null" if no value is set.
   *
   * @return
   */
  public default String getStringValue() {
    // A null value yields the literal "null" and never reaches encode, so encode implementations
    // reached from here see only non-null values.
    if (getValue() != null) {
      return this.encode(getValue());
    } else {
      return "null";
    }

  }

  /**
   * Converts the given value to this rule's type.
   *
   * @param value
   * @return
   */
  public Val<T> convert(final Object value);

  /**
   * Checks, if values of the given type can be converted by this rule.
   *
   * @param sourceType
   * @return
   */
  public boolean isConvertible(final Class<?> sourceType);

  /**
   * Numeric Vals report true.
   */
  public boolean isComparable();

}
