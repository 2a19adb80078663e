/*
 * Loads the EBBNavUI view with a new EBBUIModel2 built from the device and service, using mvvmFX's
 * FluentViewLoader, and exposes the result through IDeviceUIItem. The loaded view serves as the
 * navigation cell, the device is reached through the view model, and no master view is provided.
 */
package com.peldevan.vs.vusb.ebb.ui;

import com.peldevan.io.protocols.pmbus.PMBusDeviceService;
import com.peldevan.vs.ui.UiRouter;
import com.peldevan.vs.ui.core.IDeviceUIItem;
import com.peldevan.vs.vusb.ebb.EBBMasterDevice;

import de.saxsys.mvvmfx.FluentViewLoader;
import de.saxsys.mvvmfx.ViewTuple;

import javafx.scene.Parent;

public class EBBUIItem implements IDeviceUIItem<EBBMasterDevice>
{
    private ViewTuple<EBBNavUI, EBBUIModel2>  view;
    
    public EBBUIItem(EBBMasterDevice device, PMBusDeviceService service, UiRouter uiRouter)
    {
        // providedScopes passes uiRouter to the loaded view and view model as an mvvmFX scope.
        view = FluentViewLoader.javaView(EBBNavUI.class)
                .viewModel(new EBBUIModel2(device, service))
                .providedScopes(uiRouter)
                .load();
    
    }
    
    @Override
    public String getName()
    {
        return getModel().getName();
    }
    
    @Override
    public EBBUIModel2 getUIModel()
    {
        return view.getViewModel();
    }
    
    @Override
    public EBBMasterDevice getModel()
    {
        // The device is read from the view model, not stored separately, so getName also depends
        // on the view model.
        return view.getViewModel().getDevice();
    }
    
    @Override
    public Parent getMasterView()
    {
        return null;
    }
    
    @Override
    public Parent getNavCell()
    {
        return view.getView();
    }
    
    @Override
    public void dispose()
    {
        // Only the view model's dispose is called; the view itself is left as it is.
        view.getViewModel().dispose();
    }
}
