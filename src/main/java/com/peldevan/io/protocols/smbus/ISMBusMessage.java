/*
 * An I2C record that also reports whether PEC applies to it.
 */
package com.peldevan.io.protocols.smbus;

import com.peldevan.io.protocols.i2c.II2CRecord;

public interface ISMBusMessage extends II2CRecord {

    public boolean isPec();
}
