/*
 * Runs a proxied method with no result for a HANDLER relation. install builds a Void MethodProxy
 * and stores the invoker on the describer. Each invoke() calls the proxy once and wraps any
 * failure in a ProxyException naming the parameter.
 */
package com.peldevan.model.config.params.invoker;

import com.peldevan.model.config.AParameter;
import com.peldevan.model.config.exceptions.ProxyException;
import com.peldevan.model.config.relations.RelationDescriber;
import com.peldevan.model.config.relations.RelationType;
import com.peldevan.model.util.CMReflectionUtil;
import com.peldevan.model.util.MethodProxy;

public class VoidRelationInvoker extends AProxyRelationInvoker<Void, AParameter<?>>{
	

	public VoidRelationInvoker(AParameter<?> parameter, MethodProxy<Void> proxy){
		super(parameter, proxy);
	}

	@Override
	public void invoke() throws ProxyException {
		try {
			// The return value is discarded; the proxy is called only for its side effects.
			proxy.invoke();
		} catch (Exception e) {
			throw new ProxyException("Relation '" + RelationType.HANDLER + "' invoke error. Parameter: " + param.getName(), e);
		}
	}

	@Override
	public RelationType getRelationType() {
		return RelationType.HANDLER;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void install(RelationDescriber describer) throws ProxyException {
		// Void.class marks that no result type is expected from the proxied method.
		MethodProxy<Void> proxy = (MethodProxy<Void>) CMReflectionUtil.createRelationParamMethodProxy(describer, Void.class);
		describer.setRelationInvokers(new VoidRelationInvoker(describer.getParameter(), proxy));
	}

}
