/*
 * Runs value-source transfers over one PMBus socket. The base container's push and pull call
 * processRequest, which writes or reads each source with an extend tag naming the path, and a push
 * can be followed by a read-back. Without a socket nothing reaches the bus: requests just sync the
 * source with its current value, and name-based and monitor reads do nothing.
 */
package com.peldevan.model.value_source.impl;

import com.peldevan.appfx.concurrent.AppThread;
import com.peldevan.io.protocols.pmbus.IPMBusSocket;
import com.peldevan.model.value_source.IPMBusValueSourceAdapterProvider;
import com.peldevan.model.value_source.ValueSourceState;
import com.peldevan.model.value_source.impl.pmbus.APMBusValueSource;

/**
 * Контейнер {@link IValueSource} с обменом через PMBus-сокет
 */
public class PMBusValueSourceContainer extends ValueSourceContainer<APMBusValueSource<?>> implements IPMBusValueSourceAdapterProvider {

    /**
     * Extend tags passed to the source so it can tell which path started a transfer.
     */
    public static final String ID_PROCESS_REQUEST_WRITE = "REQ";
    public static final String ID_PROCESS_REQUEST_READ = "READ";
    public static final String ID_PROCESS_REQUEST_READ_BACK = PMBUS_WRITE_MODE.READ_BACK.name();
    public static final String ID_MONITOR_REQUEST = "MONITOR";

    public enum PMBUS_WRITE_MODE{
        WRITE_ONLY, READ_BACK
    }

    private IPMBusSocket socket;
    private boolean preferPEC = false;
    /**
     * With READ_BACK, a push that leaves a readable source CLEAN is followed by a read.
     */
    private PMBUS_WRITE_MODE mode = PMBUS_WRITE_MODE.READ_BACK;

    public PMBusValueSourceContainer(IPMBusSocket socket) {
        this.socket = socket;
    }

    @Override
    public void read(String name){
        read(name, null);
    }
    @Override
    public void read(String name, String extend){
        if (socket != null) {
            getValueSource(name).read(socket, extend);
        }
    }
    @Override
    public void write(String name) {
        write(name, null);
    }
    @Override
    public void write(String name, String extend){
        if (socket != null) {
            getValueSource(name).write(socket, extend);
        }
    }

    @Override
    public void processRequest(APMBusValueSource<?> source, ValueSourceRequest request) {
        // With no socket, the committed value is accepted as synced, so the source turns CLEAN
        // without I/O.
        if (socket == null) {
            source.sync();
            return;
        }
        if (request == ValueSourceRequest.PUSH) {
            if (source.isWritable()) {
                source.write(socket, ID_PROCESS_REQUEST_WRITE);
                if (source.isReadable() && (mode == PMBUS_WRITE_MODE.READ_BACK)){
                    // Reads back only if the write left the source CLEAN, first waiting the
                    // source's readback delay when it is positive.
                    if(source.getState() == ValueSourceState.CLEAN){
                        if (source.getReadback_delay() > 0){
                            AppThread.sleep(source.getReadback_delay());
                        }
                        source.read(socket, ID_PROCESS_REQUEST_READ_BACK);
                    }
                }
            }
        } else {
            if (source.isReadable()) {
                source.read(socket, ID_PROCESS_REQUEST_READ);
            }
        }
    }

    /**
     * Reads the named sources with the MONITOR tag in the order given, on-demand ones included.
     */
    public void monitorRequest(String... valueSourceNames){
        if (socket == null) {
            return;
        }
        for(var valueSourceName: valueSourceNames){
            var cmd = getValueSource(valueSourceName);
            cmd.read(socket, ID_MONITOR_REQUEST);
        }
    }

    public boolean isPreferPEC() {
        return preferPEC;
    }
}
