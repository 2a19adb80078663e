package com.peldevan.vs.ui.model;

import com.peldevan.core.scope.services.IExtensionPoint;

import javafx.util.Pair;

/**
 * Each pair maps a model type as key to the item class that presents it.
 */
public interface IItemViewExtension extends IExtensionPoint {

	/**
	 * Provides a number of item to view associations via "key->value" pairs
	 * */
	public Pair<Class<?>, Class<? extends IItem>>[] getUIPairs();
}
