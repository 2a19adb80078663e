package com.peldevan.vs.ui.power;

import com.peldevan.vs.ui.common.ANodeSkinSelectable;

/**
 * Represents a power device installed within the power supply system. Acts as a
 * skin to the device it represents. Connects to its item to present interaction
 * capabilities.
 */
public abstract class APowerDeviceNode<T extends PowerDeviceConfigItem> extends ANodeSkinSelectable<T> {

	// ############### LOGICAL PART

	/**
	 * Represented item
	 */
	protected T item;

	/**
	 * Basic construction procedure
	 */
	public APowerDeviceNode(T item) {
		// Safe storage
		this.item = item;
		// This runs after item is assigned, so UI setup may read item. Its body is empty.
		uiInit();
	}

	/**
	 * UI objects initialization procedure
	 */
	private void uiInit() {
	}

	@Override
	public T getSelectableContent() {
		return item;
	}

	@Override
	public boolean requestSelection(boolean highlightActive) {
		// Selection is never refused, whatever highlightActive says.
		boolean request_pass = true;

		// Always true
		return request_pass;
	}

	@Override
	public void dispose() {
		super.dispose();
		// This runs after super.dispose(). From here on, getSelectableContent returns null.
		item = null;
	}
}
