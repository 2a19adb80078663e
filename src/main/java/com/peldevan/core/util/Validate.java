package com.peldevan.core.util;

public class Validate {

  /**
   * @throws IllegalArgumentException if the object is null, with the given message.
   */
  public static void notNull(Object aObject, String aMessage) {
    if (aObject == null) {
      throw new IllegalArgumentException(aMessage);
    }
  }
}
