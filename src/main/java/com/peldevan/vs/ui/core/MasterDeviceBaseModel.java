/*
 * Tracks the subdevices the PMBus service finds behind one master, keeping one UI item for each in
 * a list shown read-only. The constructor attaches a listener to the service for this master, and
 * each event is handled on the FX thread. Additions build items through the injected router,
 * removals drop and dispose the matching item, and errors open a dialog. dispose reverses this: it
 * disposes each child item, detaches the listener and empties the list.
 */
package com.peldevan.vs.ui.core;

import com.peldevan.appfx.application.AppException;
import com.peldevan.appfx.concurrent.AppThread;
import com.peldevan.core.observer.IObserver;
import com.peldevan.io.devices.IDevice;
import com.peldevan.io.protocols.pmbus.IPMBusDevice;
import com.peldevan.io.protocols.pmbus.IPMBusMaster;
import com.peldevan.io.protocols.pmbus.PMBusDeviceService;
import com.peldevan.vs.ui.UiRouter;
import com.peldevan.vs.ui.model.IItemModel;

import de.saxsys.mvvmfx.InjectScope;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/**
 * Generic Device Model
 */
public class MasterDeviceBaseModel<T extends IPMBusMaster> implements IItemModel<T> {

    private IPMBusMaster device;

    private PMBusDeviceService pmbusService;
    private final ObservableList<IDeviceUIItem<IPMBusDevice>> devices = FXCollections.observableArrayList();
    private final ObservableList<IDeviceUIItem<IPMBusDevice>> unmodifiableDevices = FXCollections.unmodifiableObservableList(devices);

    private IObserver<PMBusDeviceService.PMBusServiceEvent> masterListener;

    /**
     * Filled by scope injection after construction, so it is used only inside event handlers and
     * dispose, never in the constructor.
     */
    @InjectScope
    private UiRouter uirouter;

    public MasterDeviceBaseModel(IPMBusMaster device, PMBusDeviceService pmbusService) {

        this.pmbusService = pmbusService;
        this.device = device;

        // The listener is kept in a field so the same instance can later be passed to
        // detachFromMaster.
        masterListener = event -> AppThread.runIntoFXT(() -> {
            if (event.isAdded()) {

                IPMBusDevice subdevice = event.getPmbusDevice();
                try {
                    IDeviceUIItem m = (IDeviceUIItem) uirouter.build(subdevice);
                    devices.add(m);
                } catch (AppException e) {
                    uirouter.showExceptionDialog("Create device error", e);
                }

            } else if (event.isRemoved()) {

                IDeviceUIItem rdevice = null;
                // The loop has no break, so if several items share the device, the last one found
                // is removed.
                for (IDeviceUIItem nav : devices) {
                    if (nav.getModel() == event.getPmbusDevice()) {
                        rdevice = nav;
                    }
                }
                if (rdevice != null) {
                    devices.remove(rdevice);
                    uirouter.disposeItem(rdevice);
                }
            } else if (event.isError()) {
                uirouter.showExceptionDialog("Device resolve error", event.getThrowable());
            } else {
                // An event that is neither added, removed nor error ends here and is reported
                // without a throwable.
                uirouter.showExceptionDialog("Unexpected ERROR", null);
            }
        });

        pmbusService.attachToMaster(device, masterListener);
    }

    public IDevice getDevice() {
        return device;
    }

    @Override
    public T getModel() {
        // Returns the stored master cast to T without a check.
        return (T) device;
    }

    /**
     * Получения списка подчиненных устройств.
     *
     * @return список UI моделей
     */
    public ObservableList<IDeviceUIItem<IPMBusDevice>> getDevices() {
        return unmodifiableDevices;
    }

    /**
     * Освобождения модельных данных и UI конструкций.
     */
    public void dispose() {

        for (IDeviceUIItem<IPMBusDevice> item : devices) {
            uirouter.disposeItem(item);
        }

        // Items are disposed first, and the list is cleared last so it does not change while the
        // loop iterates it.
        pmbusService.detachFromMaster(device, masterListener);
        devices.clear();
    }
}
