/*
 * A callback that takes no arguments and returns nothing, usable as a lambda.
 */
package com.peldevan.core.functional;

@FunctionalInterface
public interface VoidInvoke {

    void invoke();

}
