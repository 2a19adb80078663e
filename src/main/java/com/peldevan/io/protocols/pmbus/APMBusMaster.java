/*
 * Base PMBus master that rescans the I2C bus and keeps its slave socket list in step with the
 * addresses found, optionally narrowed by a configured address filter. Scan results first pass
 * through the filter. Sockets with no matching address are then closed, and sockets for new
 * addresses are created, appended and announced to socket observers. I2C record observers and
 * SMBus master event observers are held in two separate subjects.
 */
package com.peldevan.io.protocols.pmbus;

import com.peldevan.core.observer.IObserver;
import com.peldevan.core.observer.impl.Subject;
import com.peldevan.core.scope.AppScope;
import com.peldevan.io.devices.AMasterDevice;
import com.peldevan.io.protocols.i2c.II2CRecord;
import com.peldevan.io.protocols.i2c.II2CSocket;
import com.peldevan.io.protocols.smbus.ISMBusMaster;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.slf4j.LoggerFactory;

public abstract class APMBusMaster
        extends AMasterDevice<IPMBusSocket> implements IPMBusMaster {

    /**
     * The range ends are 0x10 and 0x7F; both fit in a signed byte, since 0x7F is the largest
     * positive byte value.
     */
    public static final byte LOW_I2C_ADDRESS_RANGE = 0x10;
    public static final byte HIGH_I2C_ADDRESS_RANGE = 0x7F;

    protected Subject<II2CRecord> msgEvent = new Subject<>();
    protected Subject<ISMBusMaster.SMBUS_MASTER_EVENT> smbusEvent = new Subject<>();

    private static final String MASTER_POLL_FILTER = "devices.i2c.poll-filter";

    /**
     * Read once per instance from config. Null means no filter, so every scanned address is kept.
     * Entries go through toString and then Integer.valueOf, so they must be decimal: "80" matches
     * address 0x50, while "0x50" fails and is logged and skipped.
     */
    private List add_poll = AppScope.config().asList(MASTER_POLL_FILTER);

    @Override
    public void callScanSocketTask() {

        Integer[] scanned_sockets;

        try {
            // Any scan failure is printed and the whole rescan is abandoned, leaving the current
            // sockets untouched.
            scanned_sockets = scanI2CBus();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        List<Integer> founded_sockets = new ArrayList<>();
        if (add_poll == null) {
            Collections.addAll(founded_sockets, scanned_sockets);
        } else {
            List<Integer> scan_list = new ArrayList<>();
            Collections.addAll(scan_list, scanned_sockets);
            // With a filter, the result follows the filter's order, and a filter address the scan
            // did not return is left out.
            for (Object address_network: add_poll) {
                try {
                    Integer address = Integer.valueOf(address_network.toString());
                    if (scan_list.contains(address)) {
                        founded_sockets.add(address);
                    }
                } catch (Exception e) {
                    LoggerFactory.getLogger(getClass().getName()).error(
                            "Address filter [" + address_network + "] is not a number");
                }
            }
        }

        List<IPMBusSocket> new_sockets = new ArrayList<>();
        List<IPMBusSocket> remove_sockets = new ArrayList<>();

        // First pass: each existing socket whose address is absent from the found list is queued
        // for closing.
        for (IPMBusSocket socket: this.slaves) {
            boolean find = false;
            for (Integer address: founded_sockets) {
                if (socket.compareTo(address) == 0) {
                    find = true;
                    break;
                }
            }
            // not found on scan - close socket
            if (!find)
                remove_sockets.add(socket);
        }

        // Second pass: each found address with no existing socket gets a new one from
        // createSocket. Example: slaves at 0x40 and 0x50 and a scan finding 0x50 and 0x60 close
        // 0x40 and create a socket for 0x60.
        for (int address: founded_sockets) {
            boolean find = false;
            for (II2CSocket socket: this.slaves) {
                if (socket.compareTo(address) == 0) {
                    find = true;
                }
            }
            // no socket for this address yet - add
            if (!find)
                new_sockets.add(createSocket(address));
        }

        // Sorts the existing sockets by address; new sockets are appended afterwards at the end.
        Collections.sort(this.slaves, Comparator.comparingInt(IPMBusSocket::getAddress));

        // Each socket that was not found is closed, and a trace line names its address.
        remove_sockets.forEach(socket -> {
            socket.closeSocket();
            LoggerFactory.getLogger(getClass().getName()).trace(
                    String.format("Slave device on address: 0x%2X not responding on scan.",
                            socket.getAddress()));
        });

        // Each new socket is added to slaves before notifySocketFounded, so observers see it
        // already in the list.
        new_sockets.forEach(socket -> {
            slaves.add(socket);
            notifySocketFounded(socket);
            LoggerFactory.getLogger(getClass().getName()).trace(
                    String.format("Slave device on address: 0x%2X founded.",
                            socket.getAddress()));
        });
    }

    /**
     * Every socket a rescan makes comes from here, so a subclass can override this to supply
     * another socket type.
     */
    @Override
    public IPMBusSocket createSocket(Integer address) {
        return new PMBusSocket(address, this);
    }

    @Override
    public void attach(IObserver<II2CRecord> observer) {
        msgEvent.attach(observer);
    }

    @Override
    public void detach(IObserver<II2CRecord> observer) {
        msgEvent.detach(observer);
    }

    @Override
    public void attachSMBusMasterEvent(IObserver<SMBUS_MASTER_EVENT> observer) {
        smbusEvent.attach(observer);
    }

    @Override
    public void detachSMBusMasterEvent(IObserver<SMBUS_MASTER_EVENT> observer) {
        smbusEvent.detach(observer);
    }

    /**
     * Lets subclasses publish SMBus master events to observers attached through
     * attachSMBusMasterEvent.
     */
    protected void notifySMBusEvent(ISMBusMaster.SMBUS_MASTER_EVENT event) {
        smbusEvent.notifyObservers(event);
    }
}
