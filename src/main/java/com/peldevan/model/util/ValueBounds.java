package com.peldevan.model.util;

import java.util.Comparator;

/**
 * Represents bounds values
 * 
 * <pre>
 *    [ min .. max ]
 * 
 *    ValueBounds<Integer> bounds = new ValueBounds<Integer>(1,6)
 * </pre>
 * 
 *
 * @param <T> the generic type
 */
public final class ValueBounds<T extends Number> {

  private T min;

  private T max;

  private NumberComparator comparator = new NumberComparator();

  /**
   * There is no check that min <= max.
   */
  public ValueBounds(final T min, final T max) {
    this.min = min;
    this.max = max;
  }

  /**
   * Both bounds stay null. Because the comparator treats null as equal, every value is then in
   * range and adjust returns it unchanged.
   */
  public ValueBounds() {

  }

  public T getMin() {
    return min;
  }

  public T getMax() {
    return max;
  }

  /**
   * Check that value for bounds and return what value lays in between bounds
   * 
   * @param value to adjust
   * @return min or max when value less, or greater it's provided bounds
   */
  public T adjust(T value) {
    // Clamps into the bounds: with 1..6, adjust(9) gives 6 and adjust(0) gives 1.
    if (comparator.compare(value, min) < 0) {
      value = getMin();
    }
    if (comparator.compare(value, max) > 0) {
      value = getMax();
    }
    return value;
  }

  public boolean isInRange(final Number number) {
    return comparator.compare(number, min) >= 0 && comparator.compare(number, max) <= 0;
  }

  @Override
  public String toString() {
    return String.format("[%s : %s]", min, max);
  }

  @SuppressWarnings("unchecked")
  @Override
  public boolean equals(Object obj) {
    ValueBounds<T> bounds;
    if (obj instanceof ValueBounds<?>) {
      try {
        // The type argument is erased, so any ValueBounds passes this cast.
        bounds = (ValueBounds<T>) obj;
        return isEqual(bounds);
      } catch (Exception e) {
        return false;
      }
    }
    return false;
  }

  public boolean isEqual(final ValueBounds<T> bounds) {
    // A null bound on only one side makes the two bounds differ. When both sides are null, the
    // comparator reports them as equal.
    if (getMax() == null & bounds.getMax() != null) {
      return false;
    }
    if (getMax() != null & bounds.getMax() == null) {
      return false;
    }
    if (getMin() == null & bounds.getMin() != null) {
      return false;
    }
    if (getMin() != null & bounds.getMin() == null) {
      return false;
    }
    if (comparator.compare(getMax(), bounds.max) == 0 && comparator.compare(getMin(), bounds.min) == 0) {
      return true;
    }
    return false;
  }

  /**
   * Checks provided value is in bounds or not
   * 
   * @param value to check
   * @return -1 if less than bounds,
   *          0 if in bounds,
   *          1 if higher
   */
  public int compare(final Number value) {
    if (comparator.compare(value, min) < 0) {
      return -1;
    } else if (comparator.compare(value, max) > 0) {
      return 1;
    } else {
      return 0;
    }
  }
  
  public int compareWithMin(final Number value) {
    return comparator.compare(value, min);
  }
  
  public int compareWithMax(final Number value) {
    return comparator.compare(value, max);
  }

  /**
   * Implements primitive to object compare operation
   */
  private class NumberComparator implements Comparator<Number> {

    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public int compare(final Number o1, final Number o2) {
      // A null on either side compares as equal, so an unset bound never rejects a value.
      if (o1 == null || o2 == null) {
        return 0;
      }
      // Minor optimization for simple objects
      if (o2.getClass().equals(o1.getClass()) && o1 instanceof Comparable<?>) {
        Comparable comparable = (Comparable<Number>) o1;
        return comparable.compareTo(o2);
      } else if (o1.doubleValue() < o2.doubleValue()) {
        return -1;
      } else if (o1.doubleValue() > o2.doubleValue()) {
        return 1;
      } else {
        return 0;
      }
    }

  }

}
