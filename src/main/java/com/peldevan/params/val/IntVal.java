/*
 * Val holding an Integer, parsed from text with Integer.valueOf and converted from numbers,
 * strings or null.
 */
package com.peldevan.params.val;

public class IntVal extends NumberVal<Integer> {

  public IntVal() {

  }

  public IntVal(int value) {
    super(value);
  }

  @Override
  public Class<Integer> getValType() {
    return Integer.class;
  }

  @Override
  public Integer getValue() {
    return value;
  }

  @Override
  public String encode(Integer val) {
    return Integer.toString(val);
  }

  @Override
  public IntVal decode(String strValue) {
    return new IntVal(Integer.valueOf(strValue));
  }

  @Override
  public IntVal convert(Object value) {
    // intValue cuts off fractions, so 2.9 becomes 2. Null gives an empty IntVal, and strings are
    // parsed, so "2.5" throws NumberFormatException.
    if (value instanceof Number numb) {
      return new IntVal(numb.intValue());
    }
    if (value == null) {
      return new IntVal();
    }
    if (value instanceof String s) {
      return decode(s);
    }
    throw new IllegalArgumentException("conversion not supported for: " + value.getClass());
  }

}
