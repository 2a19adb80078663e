/*
 * Val wrapping any object. It cannot decode strings, and convert casts the input into a new
 * ObjectVal.
 */
package com.peldevan.params.val;

public class ObjectVal<T> extends AbstractVal<T> {

  private final T value;

  public ObjectVal(T value) {
    this.value = value;
  }

  @Override
  public Class getValType() {
    // The runtime class of the held object, or Object when empty, so an empty ObjectVal accepts
    // every source type.
    return value != null ? value.getClass() : Object.class;
  }

  @Override
  public T getValue() {
    return value;
  }

  @Override
  public String encode(T val) {
    return null;
  }

  @Override
  public Val<T> decode(String strValue) {
    throw prepareUnexpectedUsageException("Object");
  }

  @Override
  public Val<T> convert(Object value) {
    return new ObjectVal<>((T) value);
  }

  @Override
  public boolean isConvertible(Class<?> sourceType) {
    return getValType().isAssignableFrom(sourceType);
  }
}
