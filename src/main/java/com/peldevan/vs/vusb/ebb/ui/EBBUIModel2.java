/*
 * Presents one EBB master to the UI by joining two models: the base class supplies the
 * slave-device side, and an EBBUIModel built on the same device supplies the board's SMBus alert,
 * enable, pull-up and clock state. Every board accessor here only forwards to that inner model, so
 * a view that binds to these methods binds to the inner model's own properties.
 */
package com.peldevan.vs.vusb.ebb.ui;

import com.peldevan.io.protocols.pmbus.PMBusDeviceService;
import com.peldevan.usb.ebb.EBBDevice;
import com.peldevan.vs.ui.core.MasterDeviceBaseModel;
import com.peldevan.vs.vusb.ebb.EBBMasterDevice;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

/**
 * Navigator model of an EBB master: the slave devices come from MasterDeviceBaseModel, the board
 * properties from an EBBUIModel of the same device.
 */
public class EBBUIModel2 extends MasterDeviceBaseModel<EBBMasterDevice>
{
    /**
     * Owned by this model: it is created in the constructor and disposed with it.
     */
    private final EBBUIModel board;
    
    public EBBUIModel2(EBBMasterDevice device, PMBusDeviceService pmbusService)
    {
        super(device, pmbusService);
        board = new EBBUIModel(device);
    }
    
    @Override
    public EBBMasterDevice getDevice()
    {
        // Answers from the board model, not from the base class.
        return board.getDevice();
    }
    
    public SimpleBooleanProperty smbusAlertProperty()
    {
        return board.smbusAlertProperty();
    }
    
    public SimpleBooleanProperty smbusAlertPullingProperty()
    {
        return board.smbusAlertPullingProperty();
    }
    
    public SimpleBooleanProperty smbusEnableProperty()
    {
        return board.smbusEnableProperty();
    }
    
    public BooleanProperty pullingProperty()
    {
        return board.pullingProperty();
    }
    
    public BooleanProperty pullupsModeProperty()
    {
        return board.pullupsModeProperty();
    }
    
    public void autoPullUp()
    {
        board.autoPullUp();
    }
    
    public EBBDevice.SMBusClock getSMBusSpeed()
    {
        return board.getSMBusSpeed();
    }
    
    public void setSMBus_speed(EBBDevice.SMBusClock speed)
    {
        board.setSMBus_speed(speed);
    }
    
    @Override
    public void dispose()
    {
        // The board model is released first, then the base class; the board model is disposed
        // nowhere else in this class, so this call must stay.
        board.dispose();
        super.dispose();
    }
}
