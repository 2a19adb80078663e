/*
 * Wraps one SiC45x device as a navigation entry. It builds the UI model, the compact nav cell and
 * the content view, and relays each config-model log record to its own observers as a standard UI
 * log record. Construction ends by loading the config model from its source and starting
 * monitoring, after the log listener is attached. dispose undoes this: it disposes both models,
 * removes the listeners and clears the Subject.
 */
package com.peldevan.vs.sic.d451.ui;

import com.peldevan.core.observer.IObserver;
import com.peldevan.core.observer.impl.Subject;
import com.peldevan.fx.charts.IChartModelProvider;
import com.peldevan.fx.charts.timeline.probes.Probe;
import com.peldevan.model.config.ConfigModelLogRecord;
import com.peldevan.model.ui.model.ParamDetailsView;
import com.peldevan.model.ui.monitor.DeviceMonitorModel;
import com.peldevan.model.ui.monitor.DeviceMonitorView;
import com.peldevan.vs.sic.d451.SiC45x;
import com.peldevan.vs.ui.core.IDeviceUIItem;
import com.peldevan.vs.ui.model.IItemModel;
import com.peldevan.vs.ui.model.UILogRecord;

import de.saxsys.mvvmfx.ViewTuple;

import java.util.List;

import javafx.scene.Parent;

public class SiC451NavItem extends Subject<UILogRecord>
        implements IDeviceUIItem<SiC45x>, UILogRecord.ILogProvider, IChartModelProvider
{
    private SiC451NavView view;
    private IObserver<ConfigModelLogRecord> cmListener;
    private SiC451ContentView masterView;
    private ParamDetailsView paramDetails;
    private SiC451UIModel model;
    private ViewTuple<DeviceMonitorView, DeviceMonitorModel> monitorView;
    private DeviceMonitorModel monModel;
    private SiC45x device;

    public SiC451NavItem(SiC45x device)
    {
        this.device = device;
        model = new SiC451UIModel(device);
        view = new SiC451NavView(model);

        // Each config-model record is converted by its toString text and republished through this
        // Subject.
        cmListener = record ->
        {
            notifyObservers(UILogRecord.std(record.toString()));
        };
        // The listener is attached before loadFromSource below, so records logged during the
        // initial load reach observers.
        getModel().cm().attachLoggerListener(cmListener);

        this.masterView = new SiC451ContentView(model);
        // getProbes reads its probes from this monitor model, which wraps the device's monitor
        // model.
        monModel = new DeviceMonitorModel(getModel().getMonitorModel());
        getModel().cm().loadFromSource();

        // getModel returns the device itself, so monitoring is started on the device, not on the
        // UI model.
        getModel().startMonitoring();

    }

    @Override
    public IItemModel<SiC45x> getUIModel()
    {
        return null;
    }

    @Override
    public SiC45x getModel()
    {
        return device;
    }

    @Override
    public String getName()
    {
        return getModel().name();
    }

    @Override
    public SiC451ContentView getMasterView()
    {
        return masterView;
    }

    @Override
    public Parent getNavCell()
    {
        return view;
    }

    @Override
    public void dispose()
    {
        model.dispose();
        if (monModel != null)
        {
            monModel.dispose();
        }
        if (paramDetails != null)
        {
            // This only runs when a details view exists; it removes that view's listener from the
            // content view's selected-parameter property.
            getMasterView().getSelectedParam().removeListener(paramDetails.getSelectedParamListener());
        }
        // The logger listener is detached before the Subject is cleared, so this item receives no
        // more config-model records.
        getModel().cm().detachLoggerListener(cmListener);
        clear();
    }

    @Override
    public List<Probe> getProbes()
    {
        return monModel.getProbes();
    }
}
