/*
 * Checks that the target and method name are non-null, then wraps them with this delegator in a
 * DelegateProxy. The class overload passes null in place of an instance, while the object overload
 * passes the instance together with its runtime class.
 */
package com.peldevan.core.delegate.impl;

import com.peldevan.core.delegate.IDelegate;
import com.peldevan.core.util.Validate;

/**
 * Builds {@link IDelegate} proxies for a named method on a target object or class.
 */
public final class DynamicDelegator extends AbstractDelegator<IDelegate> {

    /**
     * Passes the type and argument types unchanged to AbstractDelegator.
     */
    public DynamicDelegator(Class<?> aType, Class<?>... anArgTypes) {
        super(aType, anArgTypes);
    }

    @Override
    public IDelegate build(Class<?> aTarget, String aMethodName) throws IllegalArgumentException,
            UnsupportedOperationException {
        Validate.notNull(aTarget, "'aTarget' must not be null");
        Validate.notNull(aMethodName, "'aMethodName' must not be null");

        return new DelegateProxy(null, aTarget, aMethodName, this);
    }

    @Override
    public IDelegate build(Object aTarget, String aMethodName) throws IllegalArgumentException,
            UnsupportedOperationException {
        Validate.notNull(aTarget, "'aTarget' must not be null");
        Validate.notNull(aMethodName, "'aMethodName' must not be null");

        // Uses getClass(), so a subclass instance yields the subclass type rather than the
        // declared type.
        return new DelegateProxy(aTarget, aTarget.getClass(), aMethodName, this);
    }

}
