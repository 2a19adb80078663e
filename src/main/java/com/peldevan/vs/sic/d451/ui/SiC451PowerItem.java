/*
 * Adapts a SiC45x device as a power-device item. It creates a UI model and relays config-model log
 * records to a separate Subject, then loads the config from its source and starts device
 * monitoring. Observers are attached to and detached from that Subject rather than the item
 * itself. The node skin is created lazily and reused.
 */
package com.peldevan.vs.sic.d451.ui;

import com.peldevan.core.observer.IObserver;
import com.peldevan.core.observer.impl.Subject;
import com.peldevan.fx.charts.IChartModelProvider;
import com.peldevan.fx.charts.timeline.probes.Probe;
import com.peldevan.model.config.ConfigModelLogRecord;
import com.peldevan.vs.sic.d451.SiC45x;
import com.peldevan.vs.ui.model.UILogRecord;
import com.peldevan.vs.ui.power.PowerDeviceItem;
import com.peldevan.vs.ui.power.PowerDeviceNode;

import java.util.List;

public class SiC451PowerItem extends PowerDeviceItem<SiC45x> implements UILogRecord.ILogProvider, IChartModelProvider
{
    private SiC451UIModel uiModel;
    private PowerDeviceNode node;
    Subject<UILogRecord> cmLogObs = new Subject<>();
    private IObserver<ConfigModelLogRecord> cmListener;

    public SiC451PowerItem(SiC45x c45x)
    {
        super(c45x);
        uiModel = new SiC451UIModel(c45x);
        // Unlike SiC451NavItem, records here are converted with toLog, not toString.
        cmListener = record -> cmLogObs.notifyObservers(UILogRecord.std(record
                .toLog()));
        // The listener is attached before loadFromSource, so records from the initial load are
        // relayed.
        getModel().cm().attachLoggerListener(cmListener);
        getModel().cm().loadFromSource();
        getModel().startMonitoring();
    }

    @Override
    public SiC451UIModel getUiModel()
    {
        return uiModel;
    }


    @Override
    public PowerDeviceNode getNodeSkin()
    {
        // The node is created on the first call, and later calls return the same instance.
        if (node == null)
        {
            node = new PowerDeviceNode<>(this);
        }
        return node;
    }

    @Override
    public void dispose()
    {
        // The listener is detached first, so no record is relayed while the rest of the item is
        // disposed.
        getModel().cm().detachLoggerListener(cmListener);
        super.dispose();
        uiModel.dispose();
        cmLogObs.clear();
    }

    @Override
    public void attach(IObserver<UILogRecord> observer)
    {
        cmLogObs.attach(observer);
    }

    @Override
    public void detach(IObserver<UILogRecord> observer)
    {
        cmLogObs.detach(observer);
    }

    @Override
    public List<Probe> getProbes()
    {
        // Probes come from the UI model's monitor model.
        return uiModel.getMonModel().getProbes();
    }
}
