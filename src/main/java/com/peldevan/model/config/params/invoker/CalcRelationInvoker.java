/*
 * Recomputes a parameter without calling any proxy. RECALC_VALUE rebuilds the value from the
 * parameter's binary form through readFromBinary, and RECALC_BIN calls adjust. install takes the
 * relation type from the describer and stores the invoker back on it.
 */
package com.peldevan.model.config.params.invoker;

import com.peldevan.model.config.AParameter;
import com.peldevan.model.config.exceptions.ProxyException;
import com.peldevan.model.config.relations.RelationDescriber;
import com.peldevan.model.config.relations.RelationType;

public class CalcRelationInvoker extends ARelationInvoker<AParameter<?>>{
	
	RelationType option;

	public CalcRelationInvoker(AParameter<?> parameter, RelationType option){
		super(parameter);
		this.option = option;
	}

	@Override
	public void invoke() throws ProxyException {
		// Any other relation type leaves the parameter unchanged and raises no error.
		if(option == RelationType.RECALC_VALUE){
			param.readFromBinary();
		}else if(option == RelationType.RECALC_BIN){
			param.adjust();
		}
	}

	@Override
	public RelationType getRelationType() {
		return option;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void install(RelationDescriber describer) throws ProxyException {
		// No reflection step is needed, so install cannot fail on a missing method, unlike the
		// proxy-based invokers.
		describer.setRelationInvokers(new CalcRelationInvoker((AParameter) describer.getParameter(), describer.getType()));
	}
	
	@Override
	public String toString() {
		return "Calc invoker [" + getRelationType() + "]";
	}

}
