/*
 * An I2C socket, bound to an SMBus master, with a settable PEC flag.
 */
package com.peldevan.io.protocols.smbus;

import com.peldevan.io.protocols.i2c.II2CSocket;

public interface ISMBusSocket<T extends ISMBusMaster> extends II2CSocket<T> {

    public boolean isPEC();
    public void setPEC(boolean isPEC);
}
