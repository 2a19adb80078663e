/*
 * Val holding a Double, parsed from text with Double.valueOf and converted from numbers, strings
 * or null.
 */
package com.peldevan.params.val;

public class DoubleVal extends NumberVal<Double> {


  public DoubleVal() {

  }

  public DoubleVal(double value) {
    super(value);
  }

  @Override
  public Class<Double> getValType() {
    return Double.class;
  }

  @Override
  public Double getValue() {
    return value;
  }

  @Override
  public String encode(Double val) {
    return Double.toString(val);
  }

  @Override
  public DoubleVal decode(String strValue) {
    return new DoubleVal(Double.valueOf(strValue));
  }

  @Override
  public DoubleVal convert(Object value) {
    // Any Number is turned into a double with doubleValue; null gives an empty DoubleVal whose
    // value is null; strings are parsed; every other type throws IllegalArgumentException.
    if (value instanceof Number numb) {
      return new DoubleVal(numb.doubleValue());
    }
    if (value == null) {
      return new DoubleVal();
    }
    if (value instanceof String s) {
      return decode(s);
    }
    throw new IllegalArgumentException("conversion not supported for: " + value.getClass());
  }
}
