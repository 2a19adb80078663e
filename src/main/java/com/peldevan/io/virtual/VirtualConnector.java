package com.peldevan.io.virtual;

import com.peldevan.core.observer.impl.Subject;
import com.peldevan.core.scope.AppScope;
import com.peldevan.core.scope.annotations.Plugin;
import com.peldevan.io.connectors.ConnectorExcaption;
import com.peldevan.io.connectors.ConnectorService;
import com.peldevan.io.connectors.api.ConnectorDeviceEvent;
import com.peldevan.io.connectors.api.IConnectorDriver;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This will add simple Emulator for different type of devices. Currently used device is for PMBus. Saving PMBus
 * commands in to RAM, and reading them back when you require.
 */
@Plugin(service = ConnectorService.class)
@Singleton
public class VirtualConnector extends Subject<ConnectorDeviceEvent> implements IConnectorDriver {

    public static final String VERSION = "1.0";
    private List<VirtualPMBusMaster> virtualDevices;

    public VirtualConnector() {
        virtualDevices = new ArrayList<>();
        // Registers this instance with AppScope's DI as soon as it is constructed.
        AppScope.getDI().register(this);
    }

    @Override
    public void initConnector() throws ConnectorExcaption {
        Logger logger = LoggerFactory.getLogger(VirtualConnector.class.getName());
        logger.info("Virtual Driver initialized");
    }

    /**
     * Virtual device add slave(s) and can execute commands on master
     * Virtual device is separate master device that will hold slaves for Proxy emulation
     *
     * @return
     */
    public VirtualPMBusMaster addVirtualMasterDevice() {
        // The id is the list size at creation time. Ids are therefore unique only while no master
        // has been removed: with masters 0 and 1, removing 0 and adding a new one gives id 1
        // again.
        VirtualPMBusMaster master = new VirtualPMBusMaster(virtualDevices.size());
        virtualDevices.add(master);
        // The master is already in the list when observers get the discovered event, so
        // getVirtualDevices includes it while they react.
        notifyObservers(ConnectorDeviceEvent.discovered(master));
        LoggerFactory.getLogger(getClass()).info("Virtual master device added. ");
        return master;
    }

    /**
     * Will remove device from the list
     *
     * @param master
     */
    public void removeVirtualMasterDevice(VirtualPMBusMaster master) {
        // A master that is not in the list is ignored, and no removed event is sent for it.
        if (virtualDevices.contains(master)) {
            virtualDevices.remove(master);
            notifyObservers(ConnectorDeviceEvent.removed(master));
            LoggerFactory.getLogger(getClass()).debug("Virtual device removed. " + master.getDescription());
        }
    }

    /**
     * Returns list of all virtual devices (masters)
     *
     * @return
     */
    public List<VirtualPMBusMaster> getVirtualDevices() {
        // This is the live list, not a copy. Adding to or removing from it directly sends no
        // discovered or removed events.
        return virtualDevices;
    }

    @Override
    public void activate() {
    }

    @Override
    public void deactivate() {
        // POWER off/close all devices
        virtualDevices.forEach((master) -> {
            // Each master is closed and announced as removed before the list is cleared. The list
            // is not modified during forEach, because ArrayList throws
            // ConcurrentModificationException in that case.
            master.close();
            notifyObservers(ConnectorDeviceEvent.removed(master));
        });
        // destroy all elements of the list.
        virtualDevices.clear();
    }

    @Override
    public void disable() {
        // Disabling does the same as deactivating: every master is closed, announced as removed
        // and dropped.
        deactivate();
    }

    @Override
    public void refreshTask() {
    }

    @Override
    public String getName() {
        return "Virtual Driver";
    }

    @Override
    public String getVersion() {
        return VERSION;
    }

    @Override
    public void init() {
    }

    @Override
    public void dispose() {
        Logger logger = LoggerFactory.getLogger(VirtualConnector.class.getName());
        logger.info("Virtual Driver disposed");
    }
}
