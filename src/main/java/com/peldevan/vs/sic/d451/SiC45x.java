/*
 * A live SiC45x on a PMBus socket whose config model, value-source container and monitor model are
 * injected reflectively before init() is called. init() takes the monitoring task, PEC preference
 * and monitor name from them, so it fails if called earlier. The store and restore methods send
 * fixed PMBus command sequences through the socket on the master's thread.
 */
package com.peldevan.vs.sic.d451;

import com.peldevan.appfx.concurrent.AppThread;
import com.peldevan.core.concurrent.AAppFuture;
import com.peldevan.io.protocols.pmbus.APMBusDevice;
import com.peldevan.io.protocols.pmbus.IPMBusSocket;
import com.peldevan.io.protocols.pmbus.PMBusException;
import com.peldevan.model.config.ConfigModel;
import com.peldevan.model.config.IConfigModel;
import com.peldevan.model.config.MonitorModel;
import com.peldevan.model.device.IConfigPMBusDevice;
import com.peldevan.model.value_source.IValueSourceContainer;
import com.peldevan.model.value_source.impl.PMBusValueSourceContainer;
import com.peldevan.model.value_source.impl.pmbus.APMBusValueSource;

public class SiC45x extends APMBusDevice implements IConfigPMBusDevice {
    /**
     * cm, vsc and monitor are set by field name from SiCPMBusDeviceResolver; keep the names in
     * sync.
     */
    private ConfigModel cm;
    private PMBusValueSourceContainer vsc;
    private MonitorModel monitor;


    private String name = "SiC45x";

    public SiC45x(IPMBusSocket socket) {
        super(socket);
    }

    public SiC45x(IPMBusSocket socket,  String name) {
        super(socket);
        this.name = name;
    }

    public void init(){
        monitoringTask = monitor.getMonitoringTask();

        getSocket().setPEC(vsc.isPreferPEC());
        monitor.setName(qualifiedName());
    }

    @Override
    public MonitorModel getMonitorModel() {
        return monitor;
    }

    @Override
    public IConfigModel cm() {
        return cm;
    }

    @Override
    public IValueSourceContainer<APMBusValueSource<?>> valueContainer() {
        return vsc;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public void storeUserAll() throws Exception {
        // Sends CLEAR_FAULTS, then a manufacturer-specific 0xDB write, then STORE_USER_ALL, waits
        // 5 s, then makes one-byte reads of the MFR and CML status; the second execute argument is
        // 0 for writes and 1 for these reads.
        final AAppFuture f = new AAppFuture<>(() -> {
            try {
                byte[] cr = getSocket().execute(new byte[]{0x03}, 0, "REQ->Clear faults").get();

                byte[] resp = getSocket().execute(new byte[]{(byte) 0xDB,0x02, 0x34,0x12}, 0, "REQ->Store user all").get();

                resp = getSocket().execute(new byte[]{(byte) 0x15}, 0, "REQ->Store user all").get();

                try {
                    Thread.sleep(5000);
                } catch (InterruptedException ie) {
                }
                resp = getSocket().execute(new byte[]{(byte) 0x80}, 1, "REQ->Store user all").get();
                // A nonzero status aborts with its value, e.g. 0x04 gives "MFR: 0x04".
                if (resp[0] != 0) {
                    throw new Exception(String.format("MFR: 0x%02X", resp[0]));
                }
                resp = getSocket().execute(new byte[]{(byte) 0x7e}, 1, "REQ->Store user all").get();

                if(resp[0] != 0){
                    throw new Exception("CML Error");
                }

            } catch (PMBusException e) {
                // PMBusException is rewrapped as unchecked; other exceptions leave the task as
                // thrown.
                throw new RuntimeException(e.getMessage(), e);
            }

            return true;
        });

        // Runs the task on the master's thread and blocks, then waits on f.get() for its outcome.
        getMaster().thread().runFutureSync(f);
        f.get();
    }

    public int storeUserAllFull(){
        // Same store without CLEAR_FAULTS, with a 5 ms pause and a two-byte status read whose
        // value is not checked; returns 0 whenever no exception is thrown.
        return (Integer)getMaster().thread().runFutureSync(() ->  {
            byte[] resp = getSocket().execute(new byte[]{(byte) 0xDB,0x02, 0x34,0x12}, 0, "REQ->Store user all").get();

            resp = getSocket().execute(new byte[]{(byte) 0x15}, 0, "REQ->Store user all").get();

            Thread.sleep(5);
            resp = getSocket().execute(new byte[]{(byte) 0x80}, 2, "REQ->Store user all").get();
            return 0;
        });
    }

    @Override
    public void restoreUserAll() {
        // Runs off the calling thread; the mapping is pulled only after the restore command
        // completes, so the model reads back the restored values.
        AppThread.getThread().runIntoTP(()->{
            getMaster().thread().runSync(() -> getSocket().execute(new byte[]{(byte) 0x16}, 0, "REQ->Restore user all"));
            this.cm.getMapping().pull();
        });
    }

    @Override
    public void dispose() {
        super.dispose();
    }
}
