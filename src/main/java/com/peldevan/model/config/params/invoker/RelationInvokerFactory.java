/*
 * Routes a RelationDescriber to the install method for its relation type. Each install builds an
 * invoker and stores it on the same describer through setRelationInvokers. Both recalc types share
 * one invoker class, the three bound types share another, and so do the two boolean types.
 */
package com.peldevan.model.config.params.invoker;

import com.peldevan.model.config.exceptions.ProxyException;
import com.peldevan.model.config.relations.RelationDescriber;

public class RelationInvokerFactory {

	public static void installInvoker(RelationDescriber describer) throws ProxyException {
		// A null type throws NullPointerException here, because Java switches on an enum through
		// its ordinal.
		switch(describer.getType()){
		case RECALC_VALUE:
			CalcRelationInvoker.install(describer);
			break;
		case RECALC_BIN:
			CalcRelationInvoker.install(describer);
			break;
		case VALUE:
			ValueRelationInvoker.install(describer);
			break;
		case MIN:
			BoundsRelationInvoker.install(describer);
			break;
		case MAX:
			BoundsRelationInvoker.install(describer);
			break;
		case STEP:
			BoundsRelationInvoker.install(describer);
			break;
		case ENABLEMENT:
			BoolRelationInvoker.install(describer);
			break;
		case EDITABLE:
			BoolRelationInvoker.install(describer);
			break;
		case HANDLER:
			VoidRelationInvoker.install(describer);
			break;
		default:
			// All nine current RelationType constants have a case, so this is reached only by a
			// constant added without one.
			throw new ProxyException("Relation type " + describer.getType()+" invoker implementation not exist. Parameter: "+describer.getParameter().getName());
		}
	}

}
