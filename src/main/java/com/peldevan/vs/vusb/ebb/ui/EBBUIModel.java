/*
 * Holds JavaFX properties that mirror one EBBMasterDevice's SMBus settings and carries changes
 * both ways. Each property starts from the device's current value. Listeners on every property
 * except smbus_alert push later changes to the device through AppThread.runIntoFXT. An observer
 * attached in the constructor copies speed, alert and enable events from the device back into the
 * properties. Views bind controls to these properties, so a user change reaches the device through
 * a listener. dispose detaches the observer from the device.
 */
package com.peldevan.vs.vusb.ebb.ui;

import com.peldevan.appfx.concurrent.AppThread;
import com.peldevan.core.observer.IObserver;
import com.peldevan.io.protocols.smbus.ISMBusMaster;
import com.peldevan.usb.ebb.EBBDevice;
import com.peldevan.vs.vusb.ebb.EBBMasterDevice;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;

public class EBBUIModel
{
    private SimpleBooleanProperty pulling;
    private SimpleBooleanProperty pullupsMode;
    private SimpleBooleanProperty smbusEnable;
    /**
     * This property has no listener, so setting it only updates bound controls and never reaches
     * the device.
     */
    private SimpleBooleanProperty smbus_alert;
    private SimpleBooleanProperty smbusAlertPulling;
    private SimpleObjectProperty<EBBDevice.SMBusClock> smbus_speed;
    
    /**
     * Kept in a field so dispose can detach the same instance it attached.
     */
    private IObserver<ISMBusMaster.SMBUS_MASTER_EVENT> smbusObs;
    
    /**
     * Kept in a field so autoPullUp can remove it while it shows the device's own result.
     */
    private ChangeListener<Boolean> pullupPropListener;
    
    private EBBMasterDevice device;
    
    public EBBUIModel(EBBMasterDevice device)
    {
        this.device = device;
        
        // Initial values are read before any listener is added, so filling them does not write
        // anything back to the device.
        pulling = new SimpleBooleanProperty(device.isPulling());
        pullupsMode = new SimpleBooleanProperty(device.getPullupsMode());
        smbusEnable = new SimpleBooleanProperty(device.isSMBusEnable());
        smbus_alert = new SimpleBooleanProperty(device.isSMBusAlert());
        smbus_speed = new SimpleObjectProperty<>(device.getClock());
        smbusAlertPulling = new SimpleBooleanProperty(device.isSMBusPulling());
        
        pullupPropListener = (observable, oldValue, newValue) -> {
            AppThread.runIntoFXT(() -> device.pollups(newValue));
        };
        pullupsMode.addListener(pullupPropListener);
    
        smbusEnable.addListener((observable, oldValue, newValue) -> {
            AppThread.runIntoFXT(() -> device.smbus_enable(newValue));
        });
    
        smbus_speed.addListener((observable, oldValue, newValue) -> {
            AppThread.runIntoFXT(() -> device.smbus_speed(newValue));
        });
    
        pulling.addListener((observable, oldValue, newValue) -> {
            AppThread.runIntoFXT(() -> device.setPulling(newValue));
        });
    
        smbusAlertPulling.addListener((observable, oldValue, newValue) -> {
            AppThread.runIntoFXT(() -> device.setSMBusPulling(newValue));
        });
    
    
        // Setting a property here also runs its listener above. A reported speed or enable change
        // that differs from the shown value is therefore sent back to the device. smbus_alert has
        // no listener, so alert updates only flow to the UI. Other event kinds are ignored. The
        // events come from the master's thread and the properties are bound to the card, so they
        // are set on the FX thread.
        smbusObs = smbus_event -> AppThread.runIntoFXT(() -> {
            switch (smbus_event) {
                case SMBUS_SPEED_CHANGE:
                    smbus_speed.set(device.getClock());
                    break;
                case SMBUS_ALERT_CHANGED:
                    smbus_alert.set(device.isSMBusAlert());
                    break;
                case SMBUS_ENABLE_CHANGE:
                    smbusEnable.set(device.isSMBusEnable());
                    break;
            }
        });
        // Attached last, after every property exists, because the observer sets them.
        device.attachSMBusMasterEvent(smbusObs);
    }
    
    public boolean isPulling()
    {
        return pulling.get();
    }
    
    public BooleanProperty pullingProperty()
    {
        return pulling;
    }
    
    public void setPulling(boolean pulling)
    {
        this.pulling.set(pulling);
    }
    
    public boolean getPullupsMode()
    {
        return pullupsMode.get();
    }
    
    /**
     * Asks the device to choose the pullup mode and shows the returned value. The listener is
     * removed so that this value is not sent straight back through pollups. The set must finish
     * inside the runIntoFXTSync call before addListener runs again.
     */
    public void autoPullUp()
    {
        pullupsMode.removeListener(pullupPropListener);
        AppThread.runIntoFXTSync(() -> {
            pullupsMode.set(device.autoPollups());
        });
        pullupsMode.addListener(pullupPropListener);
    }
    
    public BooleanProperty pullupsModeProperty()
    {
        return pullupsMode;
    }
    
    public void setPullupsMode(boolean pullupsMode)
    {
        this.pullupsMode.set(pullupsMode);
    }
    
    public boolean isSMBusEnable()
    {
        return smbusEnable.get();
    }
    
    public SimpleBooleanProperty smbusEnableProperty()
    {
        return smbusEnable;
    }
    
    public void setSmBusEnable(boolean smBusEnable)
    {
        this.smbusEnable.set(smBusEnable);
    }
    
    public boolean isSMBusAlert()
    {
        return smbus_alert.get();
    }
    
    public SimpleBooleanProperty smbusAlertProperty()
    {
        return smbus_alert;
    }
    
    /**
     * smbus_alert has no listener, so this changes only what the UI shows.
     */
    public void setSMBusAlert(boolean smbus_alert)
    {
        this.smbus_alert.set(smbus_alert);
    }
    
    public EBBDevice.SMBusClock getSMBusSpeed()
    {
        return smbus_speed.get();
    }
    
    public SimpleObjectProperty<EBBDevice.SMBusClock> smbusSpeedProperty()
    {
        return smbus_speed;
    }
    
    /**
     * The views' selectClock calls this, and the speed listener then sends the value to the
     * device. Setting the current value again fires no change, so nothing is sent.
     */
    public void setSMBus_speed(EBBDevice.SMBusClock speed)
    {
        this.smbus_speed.set(speed);
    }
    
    public boolean isSmbusAlertPulling()
    {
        return smbusAlertPulling.get();
    }
    
    public SimpleBooleanProperty smbusAlertPullingProperty()
    {
        return smbusAlertPulling;
    }
    
    public void setSmbusAlertPulling(boolean smbusAlertPulling)
    {
        this.smbusAlertPulling.set(smbusAlertPulling);
    }
    
    public EBBMasterDevice getDevice()
    {
        return device;
    }
    
    /**
     * Stops device events from updating these properties; the property listeners added in the
     * constructor stay attached.
     */
    public void dispose()
    {
        device.detachSMBusMasterEvent(smbusObs);
    }
}
