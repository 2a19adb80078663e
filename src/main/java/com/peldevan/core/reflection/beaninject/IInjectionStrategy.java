/*
 * Contract for applying a strategy's injection to one target object.
 */
package com.peldevan.core.reflection.beaninject;

public interface IInjectionStrategy {
    void inject(Object aTargetObject);
}
