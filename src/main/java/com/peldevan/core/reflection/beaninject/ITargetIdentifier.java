/*
 * Returns a dependency injector for a given target object instance.
 */
package com.peldevan.core.reflection.beaninject;

public interface ITargetIdentifier {
  public IDependencyInjector of(Object targetObject);
}
