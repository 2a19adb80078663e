/*
 * Emulates a PMBus master in memory, holding slave sockets in a concurrent map keyed by address. A
 * socket comes from createSocket() and must be registered with addSlaveDevice before
 * createSocket(Integer), scans or exe can see it. exe routes each request to the socket registered
 * at its address, which answers from its own RAM. exe then publishes the record to msgEvent
 * observers. Closing only changes the status.
 */
package com.peldevan.io.virtual;

import com.peldevan.io.devices.IDevice;
import com.peldevan.io.protocols.pmbus.APMBusMaster;
import com.peldevan.io.protocols.pmbus.IPMBusSocket;
import com.peldevan.io.protocols.pmbus.PMBusException;
import com.peldevan.io.protocols.pmbus.PMBusGroupRecord;
import com.peldevan.io.protocols.pmbus.PMBusGroupRequest;
import com.peldevan.io.protocols.pmbus.PMBusRecord;
import com.peldevan.io.protocols.pmbus.PMBusRequest;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.LoggerFactory;

public class VirtualPMBusMaster extends APMBusMaster {

    public static final byte LOW_I2C_ADDRESS_RANGE = (byte) 0x10;
    public static final byte HIGH_I2C_ADDRESS_RANGE = (byte) 0x7F;
    private Map<Integer, VirtualPMBusSocket> slavesInstances;
    private String name;
    private final int id;

    public VirtualPMBusMaster(int id) {
        slavesInstances = new ConcurrentHashMap<Integer, VirtualPMBusSocket>();
        this.id = id;
        // Starts the thread inherited from APMBusMaster as soon as the master is built.
        thread.start();
    }

    @Override
    public Integer[] scanI2CBus() throws PMBusException {
        return scanI2CBus(LOW_I2C_ADDRESS_RANGE, HIGH_I2C_ADDRESS_RANGE);
    }

    @Override
    public Integer[] scanI2CBus(byte lowAddress, byte highAddress) throws PMBusException {

        // Ignores the requested range and returns every registered address in map iteration order;
        // with no slaves the array is empty.
        Integer[] addresses = new Integer[slavesInstances.size()];
        int i = 0;
        for (Integer address : slavesInstances.keySet()) {
            addresses[i++] = address;
        }
        return addresses;
    }

    @Override
    public String getName() {
        return "Virtual PMBus";
    }

    @Override
    public String getDescription() {
        return "Virtual PMBus[" + id + "]";
    }

    public VirtualPMBusSocket createSocket() {
        // Only reserves nothing: the socket gets the lowest free address but stays unregistered
        // until addSlaveDevice, so two calls before adding both get the same address.
        return new VirtualPMBusSocket(getNextAvailableSlaveAddress(), this);
    }

    @Override
    public IPMBusSocket createSocket(Integer address) {
        // Never creates a socket here; it returns the registered one, and an unknown address ends
        // in a RuntimeException.
        if (slavesInstances.containsKey(address)) {
            return slavesInstances.get(address);
        } else {
            throw new RuntimeException("Unexpected virtual master error. Socket needs to be created first");
        }
    }

    public void addSlaveDevice(VirtualPMBusSocket socket) {
        // A duplicate address is logged and ignored, so the first socket registered there stays.
        if (slavesInstances.containsKey(socket.getAddress())) {
            org.slf4j.LoggerFactory.getLogger(getClass().getName()).warn("Slave address already exist.");
            return;
        }
        slavesInstances.put(socket.getAddress(), socket);
    }

    public void removeSlave(VirtualPMBusSocket socket) {
        // Observers are told of the close while the socket is still in the map.
        notifySocketClose(socket);
        slavesInstances.remove(socket.getAddress());
    }

    public void removeAll() {
        Integer key;
        // Removing while iterating is allowed because ConcurrentHashMap iterators don't throw on
        // concurrent change.
        for (Map.Entry<Integer, VirtualPMBusSocket> entry : slavesInstances.entrySet()) {
            key = entry.getKey();
            removeSlave(slavesInstances.get(key));
        }
    }

    /**
     * Gets next available address from the [LOW_I2C_ADDRESS_RANGE, HIGH_I2C_ADDRESS_RANGE]
     * interval that hasn't been used by another slave yet
     *
     * @return the next available address
     */
    public int getNextAvailableSlaveAddress() {
        // Walks upward from 0x10 to 0x7F; with 16 and 17 taken it returns 18.
        for (int i = LOW_I2C_ADDRESS_RANGE; i <= HIGH_I2C_ADDRESS_RANGE; i++) {
            if (!slavesInstances.containsKey(i)) {
                return i;
            }
        }
        // Reached when all 112 addresses from 0x10 to 0x7F are in use.
        throw new IllegalStateException("No available addresses!");
    }

    public void close() {
        // Closing marks the master as CLOSED. Registered slaves are left in place.
        setStatus(IDevice.Status.CLOSED);
    }

    @Override
    public PMBusRecord exe(PMBusRequest request) {
        // Keys match because sockets register under getAddress(), which is masked to 0..255; an
        // unregistered address throws UnsupportedOperationException.
        if (slavesInstances.containsKey(request.address().intValue())) {
            PMBusRecord record = slavesInstances.get(request.address().intValue()).rawExe(request);
            // Every successful exchange reaches msgEvent observers before the caller gets the
            // record.
            msgEvent.notifyObservers(record);
            return record;
        }
        throw new UnsupportedOperationException("Not Yet Implemented");
    }

    @Override
    public PMBusGroupRecord group(PMBusGroupRequest request) {
        throw new UnsupportedOperationException("Not Yet Implemented");
    }

}
