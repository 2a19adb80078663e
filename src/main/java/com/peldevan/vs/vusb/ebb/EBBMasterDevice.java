/*
 * Wraps one eBB USB device as a PMBus/SMBus master. The constructor caches the device's enable,
 * clock and pull-up settings, then starts a periodic task that pings the device and watches the
 * SMBus alert line. Bus scans, version reads and setting changes run through the inherited thread.
 * exe and group instead call the device directly under this object's lock; they turn device errors
 * into records with a decoded status and publish every record to msgEvent observers. Setters
 * update their cached field only after the device call succeeds, and fire an SMBus event only when
 * the value actually changes.
 */
package com.peldevan.vs.vusb.ebb;

import com.peldevan.core.concurrent.AppScheduledTask;
import com.peldevan.io.devices.IDevice;
import com.peldevan.io.protocols.i2c.II2CRecord;
import com.peldevan.io.protocols.pmbus.APMBusMaster;
import com.peldevan.io.protocols.pmbus.PMBusException;
import com.peldevan.io.protocols.pmbus.PMBusGroupRecord;
import com.peldevan.io.protocols.pmbus.PMBusGroupRequest;
import com.peldevan.io.protocols.pmbus.PMBusRecord;
import com.peldevan.io.protocols.pmbus.PMBusRequest;
import com.peldevan.io.protocols.smbus.ISMBusMaster;
import com.peldevan.usb.VUsbException;
import com.peldevan.usb.ebb.EBBDevice;
import com.peldevan.usb.ebb.EBBDevice.SMBusClock;
import com.peldevan.usb.ebb.EBBException;
import com.peldevan.usb.smbus.SMBusException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Master USB device
 *
 */
public class EBBMasterDevice extends APMBusMaster {
    Logger log = LoggerFactory.getLogger(EBBMasterDevice.class);
    private EBBDevice dev;
    private boolean smbus_enable;
    private boolean smbus_alert;
    private AppScheduledTask smbusAlertTask;
    private final static int smbusAlertPeriod = 100;
    private SMBusClock smbus_clock;
    private boolean pullupsMode;


    public EBBMasterDevice(EBBDevice dev) {
        // Defaults are set first, so that if reading the device fails below, the cached settings
        // still hold usable values: enabled, 400 kHz, pull-ups on.
        this.smbus_enable = true;
        this.smbus_alert = false;
        this.smbus_clock = SMBusClock.speed_400KHz;
        this.pullupsMode = true;
        this.dev = dev;
        try {
            this.smbus_enable = dev.is_smbus_enable();
            this.smbus_clock = dev.get_smbus_speed();
            this.pullupsMode = dev.get_pollups();
        } catch (VUsbException | EBBException e) {
            log.error("VCB init error!", e);
        }
        smbusAlertTask = new AppScheduledTask(smbusAlertPeriod) {
            @Override
            public void call() {
                try{
                    // A failed ping or any exception marks the master as ERROR.
                    if(!dev.getEbbNative().ping()){
                        setStatus(IDevice.Status.ERROR);
                    }
                }catch (Exception e){
                    setStatus(IDevice.Status.ERROR);
                }
                // Keeps the previous alert level for comparison; if the read below fails, the
                // level stays as it was and no event fires.
                boolean al = smbus_alert;
                try {
                    smbus_alert = dev.smbus_alert();
                } catch (VUsbException|EBBException e) {
                }
                // Fires only on a change, in either direction, not on every poll.
                if(smbus_alert != al){
                    notifySMBusEvent(ISMBusMaster.SMBUS_MASTER_EVENT.SMBUS_ALERT_CHANGED);
                }

            }
        };
        // Alert polling starts as soon as the master is built; setSMBusPulling can remove the task
        // or add it again.
        thread.schedule(smbusAlertTask);
        thread.start();
    }

    @Override
    public String getName() {
        return "VCB";
    }

    @Override
    public String getDescription() {
        return "VCB[" + dev.getEbbNative().getUSBPortNumber() + "]";
    }

    @Override
    public Integer[] scanI2CBus() throws PMBusException {
        return thread.runFutureSync(()->{
            try {
                byte[] ads = dev.smbus_poll();
                Integer[] adsI = new Integer[ads.length];
                for(int i=0; i< ads.length;i++){
                    // Masks the signed byte into the range 0 to 255; for example byte -96 becomes
                    // 160 (0xA0).
                    adsI[i] = ads[i]&0xFF;
                }
                return adsI;
            } catch (Exception e) {
                // Any device failure is rethrown from inside the task as PMBusException.
                throw new PMBusException("Poll bus error: "+e.getMessage(), e);
            }
        });

    }

    @Override
    public Integer[] scanI2CBus(byte start, byte end) throws PMBusException {
        return thread.runFutureSync(()->{
            try {
                byte[] ads = dev.smbus_poll(start, end);
                Integer[] adsI = new Integer[ads.length];
                for(int i=0; i< ads.length;i++){
                    adsI[i] = ads[i]&0xFF;
                }
                return adsI;
            } catch (Exception e) {
                throw new PMBusException("Poll bus error: "+e.getMessage(), e);
            }
        });

    }


    public boolean isSMBusPulling(){
        // Reports whether the alert task is currently scheduled.
        return thread.isSchedule(smbusAlertTask);
    }
    public void setSMBusPulling(boolean enable){
        if(enable){
            thread.schedule(smbusAlertTask);
        }else {
            thread.unschedule(smbusAlertTask);
        }
    }

    public String readVersion(){
        return thread.runFutureSync(()->{
            try {
                return dev.readVersion();
            } catch (Exception e) {
                throw new PMBusException(e.getMessage(), e);
            }
        });
    }

    public void smbus_enable(boolean enable){
        thread.runSync(()->{
            try {
                dev.smbus_enable(enable);
                // The cached flag changes, and the event fires, only after the device accepts the
                // new state; a failure is only logged.
                if(smbus_enable != enable){
                    this.smbus_enable = enable;
                    notifySMBusEvent(ISMBusMaster.SMBUS_MASTER_EVENT.SMBUS_ENABLE_CHANGE);
                }
            } catch (Exception e) {
                log.error("VCB read enable pin status!", e);
            }
        });
    }
    public boolean isSMBusEnable(){
        return smbus_enable;
    }

    public boolean smbus_alert(){
        return thread.runFutureSync(()->{
            try {
                // Reads the line live and does not update the cached smbus_alert returned by
                // isSMBusAlert.
                return dev.smbus_alert();
            } catch (VUsbException | EBBException e) {
                throw new Exception(e.getMessage(), e);
            }
        });
    }
    public boolean isSMBusAlert(){
        return this.smbus_alert;
    }

    public boolean getPullupsMode() {
        return pullupsMode;
    }

    public boolean autoPollups(){
        return thread.runFutureSync(()->{
            try {
                // Caches the mode the device reports after auto-selection, which getPullupsMode
                // then returns.
                pullupsMode = dev.auto_pollups();
                return pullupsMode;
            } catch (VUsbException | EBBException e) {
                throw new Exception(e.getMessage(), e);
            }
        });
    }
    public boolean pollups(boolean enable){
        return thread.runFutureSync(()->{
            try {
                // Caches the mode returned by the device rather than the requested value.
                pullupsMode = dev.pollups(enable);
                return pullupsMode;
            } catch (Exception e) {
                throw new Exception(e.getMessage(), e);
            }
        });
    }

    public void smbus_speed(SMBusClock clock){
        thread.runSync(()->{
            try {
                // Errors are logged: the cached clock stays and no event fires.
                dev.smbus_speed(clock);
                if(this.smbus_clock != clock){
                    this.smbus_clock = clock;
                    notifySMBusEvent(ISMBusMaster.SMBUS_MASTER_EVENT.SMBUS_SPEED_CHANGE);
                }
            } catch (Exception e) {
                log.error("VCB set SMBus speed error!", e);
            }
        });
    }
    public SMBusClock getClock(){
        return this.smbus_clock;
    }


    @Override
    public synchronized PMBusRecord exe(PMBusRequest request) {
        PMBusRecord rec;
        try {
            byte[] rxData = dev.smbus(request.address().byteValue(), request.txData(), request.rxLength(), request.isPec());
            rec = new PMBusRecord(request, rxData, this.getDescription(), System.currentTimeMillis());

        } catch (VUsbException | EBBException e) {
            // USB-level failures become COM_ERROR records, while SMBus errors keep the device's
            // error code, decoded into a status; these failures are returned as records, not
            // thrown.
            rec = new PMBusRecord(request, II2CRecord.STATUS.COM_ERROR, e.getMessage(), this.getDescription(), System.currentTimeMillis());
        } catch (SMBusException e) {
            II2CRecord.STATUS status = decodeStatus(e.getErrorCode());
            rec = new PMBusRecord(request, status, e.getMessage(), this.getDescription(), System.currentTimeMillis());
        }
        // Every record, whether success or failure, is published before it is returned.
        msgEvent.notifyObservers(rec);
        return rec;
    }


    @Override
    public synchronized PMBusGroupRecord group(PMBusGroupRequest request) {
        PMBusGroupRecord rec;
        try {
            byte[] rxData = dev.pmbus_group(request.addresses(), request.txData());
            // Each returned byte is one status code; for example bytes {0, 4} give OK and then
            // ADDRESS_NACK.
            II2CRecord.STATUS status[] = new II2CRecord.STATUS[rxData.length];
            for (int i = 0; i < rxData.length; i++) {
                status[i] = decodeStatus(rxData[i]);
            }
            rec = new PMBusGroupRecord(request, status, this.getDescription(), System.currentTimeMillis());
        } catch (VUsbException | EBBException e) {
            rec = new PMBusGroupRecord(request, II2CRecord.STATUS.COM_ERROR, e.getMessage(), this.getDescription(), System.currentTimeMillis());
        } catch (SMBusException e) {
            II2CRecord.STATUS status = decodeStatus(e.getErrorCode());
            rec = new PMBusGroupRecord(request, status, e.getMessage(), this.getDescription(), System.currentTimeMillis());
        }
        msgEvent.notifyObservers(rec);
        return rec;
    }

    // Maps a device status code to a record status
    private II2CRecord.STATUS decodeStatus(final int code) {
        II2CRecord.STATUS status;
        switch (code) {
            case 0:
                status = II2CRecord.STATUS.OK;
                break;
            case 1:
                status = II2CRecord.STATUS.ARBITRATION;
                break;
            case 4:
                status = II2CRecord.STATUS.ADDRESS_NACK;
                break;
            case 2:
                status = II2CRecord.STATUS.NACK;
                break;
            case 6:
                status = II2CRecord.STATUS.BAD_PEC;
                break;
            case 3:
                status = II2CRecord.STATUS.TIMEOUT;
                break;
            default:
                status = II2CRecord.STATUS.COM_ERROR;
        }
        return status;
    }

    @Override
    public synchronized void dispose() {
        // The superclass is disposed before the device is closed; a close failure is only printed.
        super.dispose();
        try {
            dev.close();
        } catch (VUsbException e) {
            e.printStackTrace();
        }
    }
}
