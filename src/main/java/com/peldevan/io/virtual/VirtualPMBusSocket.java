/*
 * Emulates a PMBus slave that keeps one long per command code in an in-memory map. execute packs
 * the tx bytes, rx length, PEC flag and caller id into a request for its master. The master's exe
 * calls back rawExe on the socket registered at that address. rawExe stores any payload after the
 * first tx byte, then answers from the stored value.
 */
package com.peldevan.io.virtual;

import com.peldevan.binary.BinaryUtil;
import com.peldevan.io.protocols.pmbus.IPMBusMaster;
import com.peldevan.io.protocols.pmbus.IPMBusSocket;
import com.peldevan.io.protocols.pmbus.PMBusRecord;
import com.peldevan.io.protocols.pmbus.PMBusRequest;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VirtualPMBusSocket implements IPMBusSocket {

    protected Ram ram = new Ram();
    private byte address;
    private VirtualPMBusMaster master;
    private boolean isPEC = false;

    public VirtualPMBusSocket(int address, VirtualPMBusMaster master) {
        // Keeps the low 8 bits; getAddress masks back, so 0x80 reads as 128 rather than -128.
        this.address = (byte) (address & 0xFF);
        this.master = master;
    }

    @Override
    public PMBusRecord execute(byte[] txData, int rxLength, String callerId) {
        PMBusRequest request = PMBusRequest.build(getAddress())
                .txData(txData)
                .rxLength(rxLength)
                .pec(isPEC)
                .callerID(callerId);
        return master.exe(request);
    }

    /**
     * Returns data from RAM. If there were data with commands it will write them in RAM and return written data
     * RequestData will have whole command (cmd + data) but answer will have only data value
     *
     * @param request
     * @return
     */
    protected PMBusRecord rawExe(PMBusRequest request) {
        byte[] data = new byte[request.rxLength()];

        // Only a request longer than one byte counts as a write; the bytes after the first become
        // the value stored under the command code.
        if (request.txData().length > 1) {
            byte[] payload = Arrays.copyOfRange(request.txData(), 1, request.txData().length);
            ram.setValue(request.commandCode(), BinaryUtil.bytesToLong(payload));
        }
        // An rxLength of 0 skips the read and returns an empty array.
        if (data.length > 0) {
            int nbBytesForLongValue = BinaryUtil.getNbBytesForLongValue(ram.getValue(request.commandCode()));
            // Converts to at least rxLength bytes, or more when the value needs them, then keeps
            // the first rxLength; for example, rxLength 2 with a value needing 3 bytes converts to
            // 3 and returns the first 2.
            data = Arrays.copyOfRange(BinaryUtil.longToBytes(ram.getValue(request.commandCode()), (request.rxLength() >= nbBytesForLongValue) ? request.rxLength() : nbBytesForLongValue), 0, request.rxLength());
        }
        return new PMBusRecord(request, data, "V-PMBus", System.currentTimeMillis());
    }

    @Override
    public boolean isPEC() {
        return isPEC;
    }

    @Override
    public void setPEC(boolean isPEC) {
        this.isPEC = isPEC;
    }

    @Override
    public Integer getAddress() {
        return address & 0xFF;
    }

    @Override
    public IPMBusMaster getMasterDevice() {
        return master;
    }

    @Override
    public void closeSocket() {
    }

    @Override
    public String getDescription() {
        return "Virtual PMBus socket";
    }

    public Ram getRam() {
        return ram;
    }

    /**
     * Inner, non-static store tied to its socket; each command code maps to the last value
     * written.
     */
    public class Ram {

        Map<Byte, Long> commands;

        public Ram() {
            commands = new ConcurrentHashMap<>();
        }

       public long getValue(byte command) {
            // An unwritten command code reads as 0.
            if (commands.containsKey(command) && commands.get(command) != null) {
                return commands.get(command);
            }
            return 0;
        }

        public void setValue(byte command, long value) {
            commands.put(command, value);
        }

        protected Map<Byte, Long> getValueMap() {
            return commands;
        }
    }
}
