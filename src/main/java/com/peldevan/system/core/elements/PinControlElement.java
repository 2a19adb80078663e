/*
 * Source element that drives an enable signal: its output port carries a pair of on and off
 * delays. Both delays are parameters that start at zero, and on each signal their current values
 * are packed into a TwinDouble and set on the output.
 */
package com.peldevan.system.core.elements;

import com.peldevan.datamodel.ElementBase;
import com.peldevan.datamodel.events.EventHandler;
import com.peldevan.datamodel.ports.PortBuilder;
import com.peldevan.params.parameter.Param;
import com.peldevan.system.core.values.EnablePinValue;

public class PinControlElement extends ElementBase {

	public PinControlElement() {
		
		addPort(PortBuilder.createOutput("output", EnablePinValue.valueOf(0d,0d)));
		
		addParameter(Param.createParam("On Delay", 0d));
		addParameter(Param.createParam("Off Delay", 0d));
	}
	
	@Override
	public String name() {
		return "Pin control";
	}

	@Override
	public void onSignal(EventHandler handler) {
		
		double onDelay = (Double) getParam("On Delay").value();
		double offDelay = (Double) getParam("Off Delay").value();
		
		getPort("output").setValue(new EnablePinValue.TwinDouble(onDelay, offDelay));
		
	}
}
