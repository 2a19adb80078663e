/*
 * Wraps one PMBus device as a UI item. The constructor loads the nav view together with a new
 * model that holds the device, and each accessor reads back through that loaded pair. The name and
 * model come from the device, the nav cell is the loaded view, and no master view is given.
 */
package com.peldevan.vs.ui.core;

import com.peldevan.io.protocols.pmbus.IPMBusDevice;
import com.peldevan.vs.ui.model.IItemModel;

import de.saxsys.mvvmfx.FluentViewLoader;
import de.saxsys.mvvmfx.ViewTuple;

import javafx.scene.Parent;

/**
 * Generic
 */
public class GenericPMBusDeviceItem implements IDeviceUIItem<IPMBusDevice> {

    private ViewTuple<GenericPMBusDeviceNavView, GenericPMBusDeviceModel> view;

    public GenericPMBusDeviceItem(IPMBusDevice pmbusDevice) {
        // Loading happens in the constructor, so the view's initialize already sees the model
        // created here.
        view = FluentViewLoader.javaView(GenericPMBusDeviceNavView.class)
                .viewModel(new GenericPMBusDeviceModel(pmbusDevice))
                .providedScopes()
                .load();
    }

    @Override
    public String getName() {
        return getModel().name();
    }

    @Override
    public IItemModel<IPMBusDevice> getUIModel() {
        return view.getViewModel();
    }

    @Override
    public IPMBusDevice getModel() {
        return view.getViewModel().getModel();
    }

    @Override
    public Parent getMasterView() {
        return null;
    }

    @Override
    public Parent getNavCell() {
        return view.getView();
    }

}
