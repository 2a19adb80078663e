/*
 * MVVM view model that provides the UiRouter scope to its views and exposes the router instance
 * injected into it.
 */
package com.peldevan.vs.ui.workbench;

import com.peldevan.vs.ui.UiRouter;

import de.saxsys.mvvmfx.InjectScope;
import de.saxsys.mvvmfx.ScopeProvider;
import de.saxsys.mvvmfx.ViewModel;

@ScopeProvider(scopes = UiRouter.class)
public class WorkBenchModel implements ViewModel {
	
	@InjectScope
	private UiRouter uirouter;
	
	public UiRouter getUiRouter() {
		return uirouter;
	}
	
	
	
}
