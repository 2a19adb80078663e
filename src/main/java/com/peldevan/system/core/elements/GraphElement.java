/*
 * Display element with four inputs, signal 1 to signal 4, each starting with an empty string
 * value; it adds no parameters and its signal handler does nothing.
 */
package com.peldevan.system.core.elements;

import com.peldevan.datamodel.ElementBase;
import com.peldevan.datamodel.events.EventHandler;
import com.peldevan.datamodel.ports.PortBuilder;

public class GraphElement extends ElementBase {
	
	
	public GraphElement() {
		
		addPort(PortBuilder.createInput("signal 1",""));
		addPort(PortBuilder.createInput("signal 2",""));
		addPort(PortBuilder.createInput("signal 3",""));
		addPort(PortBuilder.createInput("signal 4",""));
	}
	
	@Override
	public String name() {
		return "Graph";
	}

	@Override
	public void onSignal(EventHandler handler) {
	}


}
