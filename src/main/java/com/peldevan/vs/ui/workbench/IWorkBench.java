/*
 * Common contract for workbench views bound to WorkBenchModel: preference restore, window access,
 * borderless-window controls and disposal.
 */
package com.peldevan.vs.ui.workbench;

import com.peldevan.appfx.undecorate.BorderlessScene;

import de.saxsys.mvvmfx.FxmlView;

import javafx.stage.Window;

public interface IWorkBench extends FxmlView<WorkBenchModel> {

	public void initPreferences();

	public void dispose();

	public Window getStage();

	public void installUndecoratedControls(BorderlessScene scene);

}
