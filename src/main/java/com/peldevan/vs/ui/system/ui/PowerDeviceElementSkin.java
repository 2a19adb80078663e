/*
 * Shows a power device config item inside a data-model element's skin by adding the root of the
 * item's node skin to the central area, and keeps the item for callers.
 */
package com.peldevan.vs.ui.system.ui;

import com.peldevan.datamodel.Element;
import com.peldevan.fx.grapheditor.skins.DefaultElementSkin;
import com.peldevan.vs.ui.power.PowerDeviceConfigItem;

public class PowerDeviceElementSkin extends DefaultElementSkin {
	
	private PowerDeviceConfigItem devItem;

	public PowerDeviceElementSkin(Element element, PowerDeviceConfigItem devItem) {
		super(element);
		this.devItem = devItem;
		
		addToCentral(devItem.getNodeSkin().getRoot());
	}
	
	public PowerDeviceConfigItem getDevItem() {
		return devItem;
	}

}
