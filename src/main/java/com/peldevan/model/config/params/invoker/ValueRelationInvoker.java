/*
 * Sets a parameter's value from a proxied method. install builds a MethodProxy whose result type
 * is the parameter's own value type and stores the invoker on the describer. Each invoke() calls
 * the proxy once and passes the result to requestValue.
 */
package com.peldevan.model.config.params.invoker;

import com.peldevan.model.config.AParameter;
import com.peldevan.model.config.exceptions.ProxyException;
import com.peldevan.model.config.relations.RelationDescriber;
import com.peldevan.model.config.relations.RelationType;
import com.peldevan.model.util.CMReflectionUtil;
import com.peldevan.model.util.MethodProxy;

public class ValueRelationInvoker <T> extends AProxyRelationInvoker<T, AParameter<T>>{
	
	public ValueRelationInvoker(AParameter<T> parameter, MethodProxy<T> proxy){
		super(parameter, proxy);
	}

	@Override
	public void invoke() throws ProxyException {
		try {
			// requestValue is used instead of writing the value directly, so the parameter applies
			// its own handling to the incoming value.
			param.requestValue(proxy.invoke());
		} catch (Exception e) {
			throw new ProxyException("Relation 'VALUE' invoke error. Parameter: " + param.getName(), e);
		}
	}

	@Override
	public RelationType getRelationType() {
		return RelationType.VALUE;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void install(RelationDescriber describer) throws ProxyException {
		// Raw types are needed because the parameter's value type is only known at runtime through
		// getType.
		MethodProxy proxy = CMReflectionUtil.createRelationParamMethodProxy(describer, (Class)describer.getParameter().getType());
		describer.setRelationInvokers(new ValueRelationInvoker(describer.getParameter(), proxy));
	}

}
