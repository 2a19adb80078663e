package com.peldevan.vs.ui.model;

import javafx.scene.Parent;

/**
 * An item supplies one name, a full master view and a reduced navigation-tree cell. dispose does
 * nothing unless overridden.
 */
public interface IItem {

	/**
	 * The item will provide content to display as item. As that what an item
	 * should be represented by.
	 * */
	public String getName();

	/**
	 * Returns a master view. The master view is a scalable version of the item
	 * which will provide all controls.
	 * */
	public Parent getMasterView();

	/**
	 * The cell which will be displayed within the navigation tree menu, a
	 * simplified version of the item Will provide some minimalistic controls
	 * */
	public Parent getNavCell();

	/**
	 * Graceful destruction
	 */
	public default void dispose() {}
}
