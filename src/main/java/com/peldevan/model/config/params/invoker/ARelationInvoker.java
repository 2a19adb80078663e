/*
 * Holds the one parameter an IRelationInvoker acts on; subclasses supply invoke() and
 * getRelationType() and reach the parameter through the protected field.
 */
package com.peldevan.model.config.params.invoker;

import com.peldevan.model.config.IConfigParameter;
import com.peldevan.model.config.relations.IRelationInvoker;

public abstract class ARelationInvoker<T extends IConfigParameter<?>> implements IRelationInvoker<T> {
	protected T param;

	public ARelationInvoker(T param) {
		this.param = param;
	}
	
	@Override
	public T getParameter() {
		return param;
	}

}
