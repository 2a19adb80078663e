/*
 * Source element whose output is a plain double taken from its Delay parameter, which starts at 0;
 * each signal copies the parameter's current value onto the output port.
 */
package com.peldevan.system.core.elements;

import com.peldevan.datamodel.ElementBase;
import com.peldevan.datamodel.events.EventHandler;
import com.peldevan.datamodel.ports.PortBuilder;
import com.peldevan.params.parameter.Param;

public class PowerSupplyElement extends ElementBase {

	public PowerSupplyElement() {
		
		addPort(PortBuilder.createOutput("output", 0d));
		
		addParameter(Param.createParam("Delay", 0d));
	}
	
	
	@Override
	public String name() {
		return "Power Supply";
	}

	@Override
	public void onSignal(EventHandler handler) {
		
		getPort("output").setValue(getParam("Delay").value()) ;
		
	}
}
