/*
 * Monitoring element named Monitor with one input, P1; on each signal it copies P1's current value
 * into its preview parameter, which starts as an empty string.
 */
package com.peldevan.system.core.elements;

import com.peldevan.datamodel.ElementBase;
import com.peldevan.datamodel.events.EventHandler;
import com.peldevan.datamodel.ports.PortBuilder;
import com.peldevan.params.parameter.Param;

public class ProbeElement extends ElementBase {
	
	public ProbeElement() {
		
		addPort(PortBuilder.createInput("P1",""));
		
		addParameter(Param.createParam("preview", ""));

	}
	
	@Override
	public String name() {
		return "Monitor";
	}

	@Override
	public void onSignal(EventHandler handler) {
		getParam("preview").requestValue(getPort("P1").value());
	}        
}
