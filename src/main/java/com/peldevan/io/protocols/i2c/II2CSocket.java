/*
 * An I2C slave socket identified by an integer address, with byte and hex forms and ordering
 * against a plain Integer.
 */
package com.peldevan.io.protocols.i2c;

import com.peldevan.io.devices.sockets.ISlaveSocket;

public interface II2CSocket<T extends II2CMasterDevice>
        extends ISlaveSocket<T>, Comparable<Integer> {

    Integer getAddress();

    /**
     * Keeps only the low 8 bits, so address 0x1A5 becomes 0xA5.
     */
    default byte getByteAddress() {
        return (byte)(getAddress() & 0xFF);
    }

    default String hexAddressString() {
        return String.format("0x%02X", getAddress());
    }

    @Override
    default int compareTo(Integer o) {
        return Integer.compareUnsigned(this.getAddress(), o);
    }
}
