/*
 * Applies a numeric bound relation to an ANumberParam. install checks the parameter type, builds a
 * Number-returning MethodProxy and stores a new invoker on the describer. Each invoke() calls the
 * proxy once and uses the result as the new minimum, maximum or step, as chosen by the stored
 * relation type.
 */
package com.peldevan.model.config.params.invoker;

import com.peldevan.model.config.exceptions.ProxyException;
import com.peldevan.model.config.params.ANumberParam;
import com.peldevan.model.config.relations.RelationDescriber;
import com.peldevan.model.config.relations.RelationType;
import com.peldevan.model.util.CMReflectionUtil;
import com.peldevan.model.util.MethodProxy;

public class BoundsRelationInvoker extends AProxyRelationInvoker<Number, ANumberParam<?>> {
	
	/**
	 * Taken from the describer at install time; only MIN, MAX and STEP change the parameter.
	 */
	RelationType option;

	public BoundsRelationInvoker(ANumberParam<?> parameter, RelationType option, MethodProxy<Number> proxy){
		super(parameter, proxy);
		this.option = option;
	}

	@Override
	public void invoke() throws ProxyException {
		try {
			if(option == RelationType.MIN){
				// MIN replaces the lower bound and keeps the current upper bound read back from
				// getBounds. MAX below does the reverse, so each relation moves only one end. For
				// example, bounds 0..10 with MIN returning 2 become 2..10.
				param.setBounds(proxy.invoke(), param.getBounds().getMax());
			}else if(option == RelationType.MAX){
				param.setBounds(param.getBounds().getMin(), proxy.invoke());
			}else if(option == RelationType.STEP){
				param.setStep(proxy.invoke());
			}else{
				throw new ProxyException("Relation type '" + getRelationType() + "' is supported in this invoker.");
			}
		} catch (Exception e) {
			throw new ProxyException("Relation '" + option + "' invoke error. Parameter: " + param.getName(), e);
		}
	}

	@Override
	public RelationType getRelationType() {
		return option;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void install(RelationDescriber describer) throws ProxyException {
		// Checked before the raw cast below, so a wrong parameter type fails with a ProxyException
		// rather than a ClassCastException.
		if(!(describer.getParameter() instanceof ANumberParam)){
			throw new ProxyException("Relation type '" + describer.getType() + "' can only be defined in ANumberParam parameter");
		}
		MethodProxy<Number> proxy = (MethodProxy<Number>) CMReflectionUtil.createRelationParamMethodProxy(describer, Number.class);
		describer.setRelationInvokers(new BoundsRelationInvoker((ANumberParam) describer.getParameter(), describer.getType(), proxy));
	}

}
