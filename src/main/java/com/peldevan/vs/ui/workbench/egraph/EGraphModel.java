/*
 * Keeps a time-chart model filled with the probes of every power device. Each change to the device
 * list clears the chart's probes and re-adds all probes from each device's monitor model.
 * initialize installs that listener once powermodel is injected, and the view reads the result
 * through getChartModel.
 */
package com.peldevan.vs.ui.workbench.egraph;

import com.peldevan.fx.charts.timeline.TimeChartModel;
import com.peldevan.vs.ui.UiRouter;
import com.peldevan.vs.ui.power.PowerDeviceItem;
import com.peldevan.vs.ui.power.PowerModel;

import de.saxsys.mvvmfx.InjectScope;
import de.saxsys.mvvmfx.ViewModel;

import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;

import javax.inject.Inject;

public class EGraphModel implements ViewModel {

	@InjectScope
	private UiRouter										 uirouter;
	@Inject
	private PowerModel									 powermodel;
	private ObservableList<GraphParamCell> probes			= FXCollections.observableArrayList();
	private ReadOnlyObjectWrapper<TimeChartModel> timeChartModel = new ReadOnlyObjectWrapper<>(null);
	protected TimeChartModel						  chartModel	   = new TimeChartModel();

	public void initialize() {

		powermodel.getDevices().addListener(new ListChangeListener<PowerDeviceItem>() {

			@Override
			public void onChanged(Change<? extends PowerDeviceItem> c) {
				// Each sub-change triggers a full rebuild that ignores what changed, so a batched
				// change rebuilds several times with the same outcome.
				while(c.next())
					resetModel();
			}
		});
	}

	private void resetModel() {
		chartModel.cleanProbes();
		powermodel.getDevices().forEach(item -> {
			item.getUiModel().getMonModel().getProbes().forEach(probe -> {
				chartModel.addProbes(probe);
			});
		});

	}

	/**
	 * @return the chartModel
	 */
	public TimeChartModel getChartModel() {
		return chartModel;
	}

}
