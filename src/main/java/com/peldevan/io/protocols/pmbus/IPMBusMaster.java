/*
 * A PMBus master runs single requests through exe and group requests through group. The default
 * overloads only build a PMBusRequest or PMBusGroupRequest from raw arguments and pass it on, with
 * PEC off unless asked for.
 */
package com.peldevan.io.protocols.pmbus;

import com.peldevan.io.protocols.smbus.ISMBusMaster;

public interface IPMBusMaster extends ISMBusMaster<IPMBusSocket> {

    PMBusRecord exe(PMBusRequest request);
    PMBusGroupRecord group(PMBusGroupRequest request);

    default PMBusRecord exe(byte addressByte, byte[] txData, int rxLength) {
        return exe(addressByte, txData, rxLength, false);
    }
    /**
     * Raw-byte form: txData goes into the request unchanged and no command is set, unlike the int
     * overload below.
     */
    default PMBusRecord exe(byte addressByte,
                            byte[] txData, int rxLength, boolean pec) {
        PMBusRequest request = PMBusRequest.build(addressByte).txData(txData).rxLength(rxLength).pec(pec);
        return exe(request);
    }

    default PMBusRecord exe(int address, int commandByte, int[] data, int rxSize) {
        return exe(address, commandByte, data, rxSize, false);
    }
    default PMBusRecord exe(int address, int commandByte,
                            int[] data, int rxSize, boolean withPEC) {
        // The address, command byte, data bytes, rxSize and PEC flag go into the request; the
        // command byte stays first in txData, ahead of the data bytes.
        byte[] txData = new byte[1 + (data == null ? 0 : data.length)];
        // The cast keeps only the low 8 bits, so commandByte 0x188 is sent as 0x88, and data
        // values are cut the same way. With data null, the array holds only the command byte and
        // the loop does not run.
        txData[0] = (byte) commandByte;
        for (int i = 1; i < txData.length; i++) {
            txData[i] = (byte) data[i - 1];
        }
        PMBusRequest request = PMBusRequest.build(address).command(commandByte)
                .txData(txData).rxLength(rxSize).pec(withPEC);
        return exe(request);
    }

    /**
     * The single array goes to txData as is; the byte[][] overloads below pass a two-dimensional
     * array instead.
     */
    default PMBusGroupRecord group(byte[] addresses, byte[] data, boolean pec) {
        PMBusGroupRequest request = PMBusGroupRequest.build(addresses).txData(data).pec(pec);
        return group(request);
    }
    default PMBusGroupRecord group(byte[] addresses, byte[] data) {
        return group(addresses, data, false);
    }

    default PMBusGroupRecord group(byte[] addresses, byte[][] data, boolean pec) {
        PMBusGroupRequest request = PMBusGroupRequest.build(addresses).txData(data).pec(pec);
        return group(request);
    }

    default PMBusGroupRecord group(byte[] addresses, byte[][] data) {
        return group(addresses, data, false);
    }

}
