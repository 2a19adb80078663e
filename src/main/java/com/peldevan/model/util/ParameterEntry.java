/*
 * Pairs a string key with a string value, rendering them as "key: value".
 */
package com.peldevan.model.util;

import com.peldevan.core.functional.Entry;

public final class ParameterEntry extends Entry<String, String> {

  public ParameterEntry(String key, String value) {
    super(key, value);
  }

  @Override
  public String toString() {
    return getKey() + ": " + getValue();
  }
}
