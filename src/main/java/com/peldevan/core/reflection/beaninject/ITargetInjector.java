/*
 * Single-method contract that hands one object to an injector through bean.
 */
package com.peldevan.core.reflection.beaninject;

public interface ITargetInjector {
  public void bean(Object daoObject);
}
