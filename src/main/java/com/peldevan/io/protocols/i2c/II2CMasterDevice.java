/*
 * Defines an I2C bus master that scans the bus over its default span or a given byte range,
 * returns addresses, builds a socket per address and publishes II2CRecord events to observers.
 */
package com.peldevan.io.protocols.i2c;

import com.peldevan.core.observer.IObservable;
import com.peldevan.io.devices.IMasterDevice;
import com.peldevan.io.protocols.pmbus.PMBusException;

public interface II2CMasterDevice<T extends II2CSocket>
        extends IMasterDevice<T>, IObservable<II2CRecord> {
    Integer[] scanI2CBus() throws PMBusException;

    Integer[] scanI2CBus(byte lowAddress, byte highAddress) throws PMBusException;

    T createSocket(Integer address);
}
