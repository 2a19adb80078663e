/*
 * Base for invokers whose new value comes from a MethodProxy with result type R; subclasses call
 * the proxy and apply its result to the inherited parameter.
 */
package com.peldevan.model.config.params.invoker;

import com.peldevan.model.config.IConfigParameter;
import com.peldevan.model.util.MethodProxy;

public abstract class AProxyRelationInvoker<R, T extends IConfigParameter<?>> extends ARelationInvoker<T> {
	protected MethodProxy<R> proxy;

	public AProxyRelationInvoker(T parameter, MethodProxy<R> proxy) {
		super(parameter);
		this.proxy = proxy;
	}
	
	@Override
	public String toString() {
		// Relation type plus the proxied method name.
		return "Proxy invoker [" + getRelationType() + "]." + proxy.getMethodName();
	}

}
