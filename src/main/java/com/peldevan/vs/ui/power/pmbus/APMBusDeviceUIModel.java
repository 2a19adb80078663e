/*
 * Extends the config-device view model for PMBus devices, adding a monitor view model, a
 * monitoring flag and a PEC flag. The constructor reads both flags from the device once, and
 * afterwards it pushes each flag change to the device. An observer attached to the device turns
 * monitoring and status events into flag updates and a status hook, run through
 * AppThread.runIntoFXT. The colour code is kept in this class's own property, which the monitor
 * model follows through a binding. dispose detaches the observer before releasing the rest.
 */
package com.peldevan.vs.ui.power.pmbus;

import com.peldevan.appfx.concurrent.AppThread;
import com.peldevan.core.observer.IObserver;
import com.peldevan.io.protocols.pmbus.IPMBusDevice;
import com.peldevan.model.device.IConfigPMBusDevice;
import com.peldevan.model.ui.monitor.DeviceMonitorModel;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;

public abstract class APMBusDeviceUIModel<T extends IConfigPMBusDevice> extends AConfigDeviceUIModel<T> {

    private IObserver<IPMBusDevice.PMBUS_DEVICE_EVENT> obs;
    private DeviceMonitorModel monModel;
    private SimpleBooleanProperty monitoring;
    private SimpleBooleanProperty pec;
    /**
     * Hides the base class's colour field; the colour accessors are overridden to use this
     * property, so a colour set here reaches monModel through the binding.
     */
    private ObjectProperty<Paint> colorCode = new SimpleObjectProperty<>(Color.BLACK);

    public APMBusDeviceUIModel(T device) {
        super(device);
        monModel = new DeviceMonitorModel(getDevice().getMonitorModel());
        monModel.colorCodeProperty().bind(colorCode);
        // Typed as SimpleBooleanProperty but created as a ReadOnlyBooleanWrapper, and exposed as a
        // writable BooleanProperty by monitoringProperty().
        monitoring = new ReadOnlyBooleanWrapper(device.isMonitoring());
        pec = new SimpleBooleanProperty(device.getSocket().isPEC());

        // Writes every PEC change to the socket; the socket's value is read only once, here.
        pec.addListener((observable, oldValue, newValue) -> {
            device.getSocket().setPEC(newValue);
        });

        // Setting monitoring from an event only fires the property listener when the value
        // actually changes, so a repeated start or stop event does not call back into the device.
        obs = event -> {
            AppThread.runIntoFXT(() -> {
                switch (event) {
                case MONITORING_START:
                    monitoring.set(true);
                    break;
                case MONITORING_STOP:
                    monitoring.set(false);
                    break;
                case STATUS_CHANGED:
                    handleStatusChange();
                    break;
                default:
                    break;
                }
            });
        };

        // Setting the property from the UI starts or stops monitoring on the device.
        monitoring.addListener((observable, oldValue, newValue) -> {
            if (newValue) {
                getDevice().startMonitoring();
            } else {
                getDevice().stopMonitoring();
            }
        });

        // Attached last, so that every property and listener the observer uses already exists.
        getDevice().attach(obs);

    }

    /**
     * Get the model configuration device
     * 
     * @return The model configuration device
     */
    @Override
    public T getDevice() {
        return super.getDevice();
    }

    public DeviceMonitorModel getMonModel() {
        return monModel;
    }

    /**
     * Called for each STATUS_CHANGED event inside the runIntoFXT task; it does nothing here, and
     * subclasses can override it.
     */
    protected void handleStatusChange() {
    }

    public BooleanProperty monitoringProperty() {
        return monitoring;
    }

    public boolean isMonitoring() {
        return monitoring.get();
    }

    /**
     * Calls the device directly; the monitoring property follows only when the device reports
     * MONITORING_START.
     */
    public void startMonitoring() {
        getDevice().startMonitoring();
    }

    public void stopMonitoring() {
        getDevice().stopMonitoring();
    }

    public boolean isPec() {
        return pec.get();
    }

    public SimpleBooleanProperty pecProperty() {
        return pec;
    }

    public void setPec(boolean pec) {
        this.pec.set(pec);
    }

    @Override
    public Paint getColorCode() {
        return colorCode.get();
    }

    @Override
    public void setColorCode(Paint colorCode) {
        this.colorCode.set(colorCode);
    }

    @Override
    public ObjectProperty<Paint> colorCodeProperty() {
        return colorCode;
    }

    public void clearFaults() {
        getDevice().clearFaults();
    }

    public void storeUserAll() throws Exception {
        getDevice().storeUserAll();
    }

    public void restoreUserAll() {
        getDevice().restoreUserAll();
    }

    /**
     * The observer is detached first, so no event updates the properties during teardown; the base
     * dispose then releases the sub view models and the hidden base colour property.
     */
    @Override
    public void dispose() {
        getDevice().detach(obs);
        monModel.dispose();
        colorCode.unbind();
        super.dispose();
    }

}
