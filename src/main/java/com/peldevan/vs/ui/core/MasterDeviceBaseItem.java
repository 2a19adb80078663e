/*
 * Wraps a PMBus master as a UI item whose nav cell lists its subdevices. The constructor loads the
 * generic master view with a new model that registers with the PMBus service. The router is passed
 * as a scope so the model can build and dispose child items. The name and model come from the
 * master device. dispose forwards to the model, which releases the child items and removes its
 * service listener.
 */
package com.peldevan.vs.ui.core;

import com.peldevan.io.devices.IDevice;
import com.peldevan.io.protocols.pmbus.IPMBusMaster;
import com.peldevan.io.protocols.pmbus.PMBusDeviceService;
import com.peldevan.vs.ui.UiRouter;
import com.peldevan.vs.ui.model.IItemModel;

import de.saxsys.mvvmfx.FluentViewLoader;
import de.saxsys.mvvmfx.ViewTuple;

import javafx.scene.Parent;

/**
 * Generic Master Device
 */
public class MasterDeviceBaseItem implements IDeviceUIItem<IDevice> {

    private ViewTuple<MasterDeviceBaseView.GenericDeviceBaseView, MasterDeviceBaseModel> view;

    public MasterDeviceBaseItem(IPMBusMaster pmbusMaster, PMBusDeviceService pmbusService, UiRouter router) {
        view = FluentViewLoader.javaView(MasterDeviceBaseView.GenericDeviceBaseView.class)
                .viewModel(new MasterDeviceBaseModel(pmbusMaster, pmbusService))
                .providedScopes(router)
                .load();
    }

    @Override
    public String getName() {
        return getModel().getName();
    }

    @Override
    public IDevice getModel() {
        return view.getViewModel().getDevice();
    }

    @Override
    public IItemModel<IDevice> getUIModel() {
        return view.getViewModel();
    }

    @Override
    public Parent getMasterView() {
        return null;
    }

    @Override
    public Parent getNavCell() {
        return view.getView();
    }

    @Override
    public void dispose() {
        view.getViewModel().dispose();
    }

}
