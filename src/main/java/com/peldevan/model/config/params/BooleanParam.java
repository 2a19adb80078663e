/*
 * Boolean parameter that converts between true or false and two configurable text descriptions,
 * printing "Error" for null.
 */
package com.peldevan.model.config.params;

import com.peldevan.model.config.AParameter;

public class BooleanParam extends AParameter<Boolean> {
    protected String falseDescription ="false";
    protected String trueDescription ="true";

    @Override
    public String toString(Boolean value) {
        if (value == null) {
            return "Error";
        } else if (value){
        	return trueDescription;
		} else {
			return falseDescription;
		}
    }

    @Override
    public Boolean fromString(String s) throws NumberFormatException{
    	// Matching ignores case and checks the true description first, so it wins if both
    	// descriptions match; any other text throws NumberFormatException.
    	if (s.equalsIgnoreCase(trueDescription)){
    		return true;
		}
    	if (s.equalsIgnoreCase(falseDescription)){
    		return false;
		}
        throw new NumberFormatException("Value description '" + s + "' does not exist in " + getName());
    }
}
