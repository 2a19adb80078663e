/*
 * Converts configuration strings to requested types with one TypeParser built per instance.
 */
package com.peldevan.core.config.impl;

import com.github.drapostolos.typeparser.NoSuchRegisteredParserException;
import com.github.drapostolos.typeparser.TypeParser;
import com.github.drapostolos.typeparser.TypeParserException;
import com.peldevan.core.config.ITypeProvider;

public class DefaultTypeProvider implements ITypeProvider {

  TypeParser parser;

  public DefaultTypeProvider() {
    parser = TypeParser.newBuilder().build();
  }

  @Override
  public <T> T get(String val, Class<T> type) {
    try {
      T result = parser.parse(val, type);
      return result;
    } catch (TypeParserException | NoSuchRegisteredParserException e) {
      // Both parser failures are rethrown as IllegalArgumentException naming the value and target
      // type, with the cause kept.
      throw new IllegalArgumentException("Unable to cast value '" + val + "' to " + type, e);
    }
  }
}
