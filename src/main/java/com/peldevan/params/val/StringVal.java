/*
 * Val holding a String. Encoding and decoding return the text unchanged, and any value converts
 * through toString.
 */
package com.peldevan.params.val;

public class StringVal extends AbstractVal<String> {

  private final String value;

  public StringVal() {
    this.value = null;
  }

  public StringVal(String value) {
    this.value = value;
  }

  @Override
  public Class<String> getValType() {
    return String.class;
  }

  @Override
  public String getValue() {
    return value;
  }

  @Override
  public String encode(String val) {
    return val;
  }

  @Override
  public StringVal decode(String strValue) {
    return new StringVal(strValue);
  }

  @Override
  public StringVal convert(Object value) {
    // Null stays null rather than becoming the text "null"; convert(42) gives "42".
    return new StringVal(value != null ? value.toString() : null);
  }

  @Override
  public boolean isConvertible(Class<?> sourceType) {
    return true;
  }
}
