/*
 * Contract for an action that updates one configuration parameter for one relation type, failing
 * with ProxyException.
 */
package com.peldevan.model.config.relations;

import com.peldevan.model.config.IConfigParameter;
import com.peldevan.model.config.exceptions.ProxyException;

public interface IRelationInvoker<T extends IConfigParameter<?>> {
	void invoke() throws ProxyException;
	T getParameter();
	RelationType getRelationType();
}
