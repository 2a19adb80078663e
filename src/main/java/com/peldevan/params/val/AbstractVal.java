package com.peldevan.params.val;

import com.peldevan.params.exception.ParamException;

import java.util.Objects;

/**
 * Base of the Vals: two Vals of the same class are equal when their values are equal.
 *
 * @param <T>
 */
public abstract class AbstractVal<T> implements Val<T> {

  @Override
  public boolean isComparable() {
    return false;
  }

  /**
   * Compares the values when they are Comparable; a null value comes first.
   */
  @Override
  public int compareTo(Val<T> other) {
    T mine = getValue();
    T theirs = other.getValue();
    if (mine == null || theirs == null) {
      return mine == null ? (theirs == null ? 0 : -1) : 1;
    }
    if (mine instanceof Comparable comparable) {
      return comparable.compareTo(theirs);
    }
    throw prepareUnexpectedUsageException(mine.getClass().getSimpleName());
  }

  protected RuntimeException prepareUnexpectedUsageException(String typeName) {
    return new ParamException("Operation not supported for a " + typeName + " value: " + getStringValue());
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    return Objects.equals(getValue(), ((Val<?>) o).getValue());
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(getValue());
  }

  @Override
  public String toString() {
    return getStringValue();
  }
}
