/*
 * Defines a PMBus device reached through one socket, with its master found through that socket. It
 * declares monitoring control, fault clearing, user store and restore, and events for status and
 * monitoring changes.
 */
package com.peldevan.io.protocols.pmbus;

import com.peldevan.core.observer.IObservable;

public interface IPMBusDevice extends IObservable<IPMBusDevice.PMBUS_DEVICE_EVENT> {

    String name();

    default String qualifiedName() {
        // For name "Unresolved" at address 0x5A this gives "Unresolved@0x5A".
        return name() + "@" + getSocket().hexAddressString();
    }

    IPMBusSocket getSocket();
    default IPMBusMaster getMaster() {
        return getSocket().getMasterDevice();
    }

    void startMonitoring();
    void stopMonitoring();
    boolean isMonitoring();

    void clearFaults();

    void storeUserAll() throws Exception;
    void restoreUserAll();

    default boolean isPECSupported() {
        return true;
    }

    void dispose();

    enum PMBUS_DEVICE_EVENT {
        STATUS_CHANGED,
        MONITORING_START,
        MONITORING_STOP,
    }

    enum DEVICE_STATUS {
        OK, ERROR,
    }

}
