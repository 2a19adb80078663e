/*
 * Concrete model for parameters that need only the shared name and value-string properties, so
 * parameter events add nothing further.
 */
package com.peldevan.fx.params;

import com.peldevan.params.parameter.Param;
import com.peldevan.params.parameter.ParamEvent;

public class BasicParamUIModel  extends AParamUIModel<Param> {


    public BasicParamUIModel(Param param) {
        super(param);

    }


    @Override
    protected void processParamEvent(ParamEvent e) {

    }
}
