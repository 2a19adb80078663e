/*
 * Applies a boolean relation to a parameter. install builds a Boolean-returning MethodProxy from
 * the describer and stores a new invoker on that describer. Each later invoke() calls the proxy
 * once and writes the result into the parameter's enabled or editable flag, chosen by the stored
 * relation type.
 */
package com.peldevan.model.config.params.invoker;

import com.peldevan.model.config.AParameter;
import com.peldevan.model.config.exceptions.ProxyException;
import com.peldevan.model.config.relations.RelationDescriber;
import com.peldevan.model.config.relations.RelationType;
import com.peldevan.model.util.CMReflectionUtil;
import com.peldevan.model.util.MethodProxy;

public class BoolRelationInvoker extends AProxyRelationInvoker<Boolean, AParameter<?>>{
	
	/**
	 * Taken from the describer at install time; only ENABLEMENT and EDITABLE change the parameter.
	 */
	RelationType option;

	public BoolRelationInvoker(AParameter<?> parameter, RelationType option, MethodProxy<Boolean> proxy){
		super(parameter, proxy);
		this.option = option;
	}

	@Override
	public void invoke() throws ProxyException {
		try {
			if(option == RelationType.ENABLEMENT){
				param.setEnabled(proxy.invoke());
			}else if(option == RelationType.EDITABLE){
				param.setEditable(proxy.invoke());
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
		MethodProxy<Boolean> proxy = (MethodProxy<Boolean>) CMReflectionUtil.createRelationParamMethodProxy(describer, Boolean.class);
		describer.setRelationInvokers(new BoolRelationInvoker(describer.getParameter(), describer.getType(), proxy));
	}

}
