/*
 * Presents a SiC45x configuration device as a power-device config item. It builds its UI model and
 * relays config-model log records to observers through a separate Subject. It then calls resetAll
 * on the value container and loads the config model from its source. The node skin is created on
 * first request and reused after that.
 */
package com.peldevan.vs.sic.d451.ui;

import com.peldevan.core.observer.IObserver;
import com.peldevan.core.observer.impl.Subject;
import com.peldevan.model.config.ConfigModelLogRecord;
import com.peldevan.vs.sic.d451.SiC45xConfigDevice;
import com.peldevan.vs.ui.model.UILogRecord;
import com.peldevan.vs.ui.power.PowerDeviceConfigItem;
import com.peldevan.vs.ui.power.PowerDeviceConfigNode;

public class SiC45xPowerDeviceConfigItem extends PowerDeviceConfigItem<SiC45xConfigDevice> implements UILogRecord.ILogProvider
{
    private SiC45xConfigUIModel uiModel;
    private PowerDeviceConfigNode node;
    Subject<UILogRecord> cmLogObs = new Subject<>();
    private IObserver<ConfigModelLogRecord> cmListener;

    public SiC45xPowerDeviceConfigItem(SiC45xConfigDevice device)
    {
        super(device);
        uiModel = new SiC45xConfigUIModel(device);
        cmListener = record -> cmLogObs.notifyObservers(UILogRecord
                .std(record.toLog()));
        // The listener is attached before the reset and the load, so records logged by either
        // reach observers.
        getModel().cm().attachLoggerListener(cmListener);
        ((SiC45xConfigDevice) getModel()).valueContainer().resetAll();
        // The load runs after resetAll, so loading starts from reset values.
        getModel().cm().loadFromSource();
    }

    @Override
    public PowerDeviceConfigNode getNodeSkin()
    {
        if (node == null)
        {
            // The node is created on the first call, and later calls return the same instance.
            node = new PowerDeviceConfigNode<>(this);
        }
        return node;
    }

    @Override
    public SiC45xConfigUIModel getUiModel()
    {
        return uiModel;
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
}
