/*
 * Orders parameters so that those with higher relation magnitudes, as reported by RelationUtil,
 * sort first. The comparator keeps state between calls, so one instance should be used for one
 * sort only. When neither parameter has a checked magnitude toward the other, a parameter whose
 * dependencies have all been seen sorts before one that has not.
 */
package com.peldevan.model.config.relations;

import com.peldevan.model.config.AParameter;
import com.peldevan.model.config.exceptions.ConfigModelRuntimeException;
import com.peldevan.model.util.RelationUtil;

import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class ParamRelationComparable implements Comparator<AParameter<?>> {
	
	// names of parameters already seen during sorting, used to check dependency satisfaction
	List<String> occurred = new LinkedList<>();

	@Override
	public int compare(AParameter<?> arg0, AParameter<?> arg1) {
		// arg1 is recorded before its own check, so it counts as seen when isSatisfied(arg1) runs.
		if(!occurred.contains(arg1.getName()))occurred.add(arg1.getName());
		int arg0Mag = RelationUtil.getLastMagnitudeForRelation(arg0, arg1);
		int arg1Mag = RelationUtil.getLastMagnitudeForRelation(arg1, arg0);
		boolean arg0Sat = isSatisfied(arg0);
		boolean arg1Sat = isSatisfied(arg1);
		
		// Neither parameter has a checked magnitude toward the other, so the order falls back on
		// dependency satisfaction; if both or neither are satisfied they compare equal.
		if(arg0Mag == RelationType.NOT_CHECKED_MAGNITUDE && arg1Mag == RelationType.NOT_CHECKED_MAGNITUDE){
			if(!arg0Sat && arg1Sat){
				return 1;
			}else if(arg0Sat && !arg1Sat){
				return -1;
			}
			return 0;
		}
		
		// A higher magnitude sorts first. For example, arg0Mag 3 and arg1Mag 1 return -1, so arg0
		// precedes arg1. Equal checked magnitudes are treated as a cycle.
		if(arg0Mag < arg1Mag){
			return 1;
		}else if(arg0Mag > arg1Mag){
			return -1;
		}else{
			throw new ConfigModelRuntimeException("Cyclic dependencies detected between " + arg0.getName() + " and " + arg1.getName());
		}		
	}
	
	/**
	 * True when every dependency name has already been recorded; a parameter with no dependencies
	 * is always satisfied.
	 */
	private boolean isSatisfied(AParameter<?> param){
		for(String s: RelationUtil.getParamDependencies(param)){
			if(!occurred.contains(s))return false;
		}
		return true;
	}	

}
