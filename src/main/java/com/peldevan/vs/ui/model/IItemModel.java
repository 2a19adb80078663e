package com.peldevan.vs.ui.model;

import de.saxsys.mvvmfx.ViewModel;

/**
 * Model IItemModel restricted proxy to interact with the item view first.
 */
public interface IItemModel<T> extends ViewModel {

	/**
	 * Provides access to the behind item view (connects ViewModel with the
	 * View)
	 */
	public T getModel();

}
