/*
 * Looks up and checks one method when built, so invoke only forwards the call. getMethod finds
 * public methods, inherited ones included, whose parameter types equal the delegator's exactly. A
 * null target is accepted only for a static method.
 */
package com.peldevan.core.delegate.impl;

import com.peldevan.core.delegate.IDelegate;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Calls a public method, found by name and the delegator's argument types, on a target object or,
 * with a null target, a static method of the class.
 */
class DelegateProxy implements IDelegate {

    private final Object target;
    private final Method method;

    DelegateProxy(Object aTarget, Class<?> aClass, String aMethodName, AbstractDelegator<?> aDelegator)
            throws IllegalArgumentException, UnsupportedOperationException {
        try {
            this.method = aClass.getMethod(aMethodName, aDelegator.getArgTypes());
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException("No method " + aMethodName + " in " + aClass.getName(), e);
        }
        if (aTarget == null && !Modifier.isStatic(method.getModifiers())) {
            throw new UnsupportedOperationException("Method " + aMethodName + " is not static");
        }
        // Example: a delegator return type of Number accepts a method returning Integer but not
        // one returning Object; a primitive int return needs int.class, as Integer.class does not
        // accept it.
        if (!aDelegator.getReturnType().isAssignableFrom(method.getReturnType())) {
            throw new IllegalArgumentException("Method " + aMethodName + " does not return " + aDelegator.getReturnType());
        }
        this.target = aTarget;
    }

    @Override
    public Object invoke(Object... args) {
        try {
            return method.invoke(target, args);
        } catch (IllegalAccessException e) {
            throw new UnsupportedOperationException(e);
        } catch (InvocationTargetException e) {
            // The method's own exception is unwrapped and rethrown as the cause of an unchecked
            // exception.
            throw new RuntimeException(e.getCause());
        }
    }
}
