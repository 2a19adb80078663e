/*
 * Takes dependency objects one at a time; the default vararg form rejects a null or empty array
 * and passes each element to the single-object form in order.
 */
package com.peldevan.core.reflection.beaninject;

public interface IDependencyInjector {
  public void with(Object dependencies);

  public default void with(Object... dependencies) {
    if ((dependencies == null) || (dependencies.length == 0)) {
      throw new IllegalArgumentException("Method request at least one dependency object");
    }

    // Each dependency is passed on in order.
    for (Object dependency : dependencies) {
      with(dependency);
    }
  }
}
