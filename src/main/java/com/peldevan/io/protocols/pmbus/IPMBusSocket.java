/*
 * A PMBus socket whose execute takes bytes to send and a receive length and returns a PMBusRecord;
 * the short form passes a null caller ID.
 */
package com.peldevan.io.protocols.pmbus;

import com.peldevan.io.protocols.smbus.ISMBusSocket;

public interface IPMBusSocket extends ISMBusSocket<IPMBusMaster> {

    default PMBusRecord execute(byte[] data, int rxLength) {
        return execute(data, rxLength, null);
    }

    PMBusRecord execute(byte[] data, int rxLength, String callerID);
}
