/*
 * Redeclares the vararg with as abstract, so implementers replace the inherited default loop.
 */
package com.peldevan.core.reflection.beaninject;

public interface IVarargDependencyInjector extends IDependencyInjector {
  @Override
  public void with(Object... daoObject);
}
