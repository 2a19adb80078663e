/*
 * Factory that picks a Val implementation for a plain value, plus helpers that map primitive
 * classes to wrapper classes and back. Param.createParam and Param.requestValue use createVal to
 * choose the Val type when none exists yet.
 */
package com.peldevan.params.val;

import com.peldevan.params.exception.ParamException;

import java.lang.invoke.MethodType;

public class ValBuilder {


  public static IntVal createInt(int value) {
    return new IntVal(value);
  }

  /**
   * Null input gives null, and an existing Val is returned unchanged. Double and Integer map to
   * numeric Vals, enums and strings to StringVal. Anything else, such as a Long or Float, throws
   * ParamException.
   */
  public static Val createVal(Object value) {
    if (value == null) {
      return null;
    }
    if (value instanceof Val) {
      return (Val) value;
    }
    if (value.getClass().isPrimitive()) {
      return createVal(toWrapper(value));
    }
    if (value instanceof Double d) {
      return new DoubleVal(d);
    }
    if (value instanceof Integer integer) {
      return new IntVal(integer);
    }
    // Uses the constant's name, not its toString, e.g. a constant RED becomes StringVal("RED").
    if (value instanceof Enum enumn) {
      return new StringVal(enumn.name());
    }
    if (value instanceof String s) {
      return new StringVal(s);
    }
    throw new ParamException("Can't create Val object from " + value);
  }

  /**
   * Converts primitive types to their corresponding wrapper classes.
   *
   * @param obj
   * @return
   */
  static public Object toWrapper(Object obj) {
    Class clazz = obj.getClass();
    if (!clazz.isPrimitive()) {
      return obj;
    }
    if (clazz == int.class) {
      return ((Integer) obj).intValue();
    }
    if (clazz == long.class) {
      return ((Long) obj).longValue();
    }
    if (clazz == boolean.class) {
      return ((Boolean) obj).booleanValue();
    }
    if (clazz == byte.class) {
      return ((Byte) obj).byteValue();
    }
    if (clazz == char.class) {
      return ((Character) obj).charValue();
    }
    if (clazz == float.class) {
      return ((Float) obj).floatValue();
    }
    if (clazz == double.class) {
      return ((Double) obj).doubleValue();
    }
    if (clazz == short.class) {
      return ((Short) obj).shortValue();
    }
    return obj;
  }

  /**
   * MethodType maps a primitive class to its wrapper, e.g. int.class gives Integer.class; other
   * classes come back unchanged.
   */
  static public <T> Class<T> wrapPrimitive(Class<T> clazz) {
    return (Class<T>) MethodType.methodType(clazz).wrap().returnType();
  }

  /**
   * Reverse mapping: Integer.class gives int.class; classes that are not wrappers come back
   * unchanged.
   */
  static public <T> Class<T> unwrapPrimitive(Class<T> clazz) {
    return (Class<T>) MethodType.methodType(clazz).unwrap().returnType();
  }

}
