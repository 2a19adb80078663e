/*
 * Adds to the I2C master contract the attaching and detaching of observers for SMBus master
 * events: alert, speed and enable changes.
 */
package com.peldevan.io.protocols.smbus;

import com.peldevan.core.observer.IObserver;
import com.peldevan.io.protocols.i2c.II2CMasterDevice;

public interface ISMBusMaster<T extends ISMBusSocket> extends II2CMasterDevice<T> {

    public void attachSMBusMasterEvent(IObserver<SMBUS_MASTER_EVENT> observer);

    public void detachSMBusMasterEvent(IObserver<SMBUS_MASTER_EVENT> observer);

    static public enum SMBUS_MASTER_EVENT {
        SMBUS_ALERT_CHANGED, // State changed
        SMBUS_SPEED_CHANGE, // Speed changed
        SMBUS_ENABLE_CHANGE
    };
}
