/*
 * Sink element with one supply input; on each signal it copies whatever value has arrived on that
 * port into its value parameter, which starts as an empty string.
 */
package com.peldevan.system.core.elements;

import com.peldevan.datamodel.ElementBase;
import com.peldevan.datamodel.events.EventHandler;
import com.peldevan.datamodel.ports.PortBuilder;
import com.peldevan.params.parameter.Param;

public class LoadElement extends ElementBase{
	
	public LoadElement() {
		addPort(PortBuilder.createInput("supply",""));
		addParameter(Param.createParam("value", ""));
	}

	@Override
	public String name() {
		return "Load";
	}

	@Override
	public void onSignal(EventHandler handler) {
		getParam("value").requestValue(getPort("supply").value()) ;
	}

}
