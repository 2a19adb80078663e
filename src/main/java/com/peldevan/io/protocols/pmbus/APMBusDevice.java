/*
 * Base for PMBus devices bound to one socket. Monitoring is a task scheduled on the master's
 * thread, which a subclass must supply. Single-byte commands are queued onto that same thread.
 */
package com.peldevan.io.protocols.pmbus;

import com.peldevan.core.concurrent.AppScheduledTask;
import com.peldevan.core.observer.impl.Subject;

public abstract class APMBusDevice
        extends Subject<IPMBusDevice.PMBUS_DEVICE_EVENT>
        implements IPMBusDevice {

    private IPMBusSocket socket;
    /**
     * Stays null unless a subclass assigns it; while it is null, start and stop do nothing and
     * isMonitoring reports false.
     */
    protected AppScheduledTask monitoringTask;

    public APMBusDevice(IPMBusSocket socket) {
        this.socket = socket;
    }

    @Override
    public IPMBusSocket getSocket() {
        return socket;
    }

    @Override
    public void startMonitoring() {
        if (monitoringTask == null)
            return;
        getMaster().thread().schedule(monitoringTask);
        // Observers are told only after the task has been handed to the scheduler.
        notifyObservers(PMBUS_DEVICE_EVENT.MONITORING_START);
    }

    @Override
    public void stopMonitoring() {
        if (monitoringTask == null)
            return;
        getMaster().thread().unschedule(monitoringTask);
        notifyObservers(PMBUS_DEVICE_EVENT.MONITORING_STOP);
    }

    @Override
    public boolean isMonitoring() {
        if (monitoringTask == null)
            return false;
        return getMaster().thread().isSchedule(monitoringTask);
    }

    @Override
    public void clearFaults() {
        // Queued with runLater rather than sent at once, so the one-byte command write runs on the
        // master's thread and the caller gets no record back.
        getMaster().thread().runLater(
                () -> socket.execute(new byte[] { (byte)0x03 }, 0, "REQ->Clear faults"));
    }

    @Override
    public void storeUserAll() throws Exception {
        getMaster().thread().runLater(
                () -> socket.execute(new byte[] { (byte)0x15 }, 0, "REQ->Store user all"));
    }

    @Override
    public void restoreUserAll() {
        getMaster().thread().runLater(
                () -> socket.execute(new byte[] { (byte)0x16 }, 0, "REQ->Restore user all"));
    }

    @Override
    public void dispose() {
        // Only monitoring is stopped here; the socket is not closed.
        stopMonitoring();
    }
}
