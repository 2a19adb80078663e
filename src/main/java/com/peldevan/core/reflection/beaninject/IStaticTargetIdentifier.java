/*
 * Returns a dependency injector for a given target class.
 */
package com.peldevan.core.reflection.beaninject;

public interface IStaticTargetIdentifier {
  public IDependencyInjector of(Class<?> targetClass);
}
