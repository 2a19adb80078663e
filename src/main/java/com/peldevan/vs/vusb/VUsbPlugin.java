/*
 * Finds eBB devices on the vUSB bus, wraps each one as an EBBMasterDevice and tells observers it
 * was discovered, then tells them again when it is removed. initConnector must run first: it loads
 * the USB library, uses the DFU tool check and two system properties to decide on automatic
 * firmware and bootloader updates, and builds the periodic scan task. A scan may flash new
 * firmware over DFU instead of adding a device. Masters are kept in a concurrent map keyed by
 * their device, which removeDevice and disable use to announce and dispose them.
 */
package com.peldevan.vs.vusb;

import com.peldevan.core.concurrent.AppScheduledTask;
import com.peldevan.core.observer.impl.Subject;
import com.peldevan.core.scope.AppScope;
import com.peldevan.core.scope.annotations.Plugin;
import com.peldevan.io.connectors.ConnectorExcaption;
import com.peldevan.io.connectors.ConnectorService;
import com.peldevan.io.connectors.api.ConnectorDeviceEvent;
import com.peldevan.io.connectors.api.IConnectorDriver;
import com.peldevan.usb.VUsb;
import com.peldevan.usb.VUsbException;
import com.peldevan.usb.ebb.EBBDevice;
import com.peldevan.usb.tools.DFUUploader;
import com.peldevan.usb.tools.FirmwareTools;
import com.peldevan.vs.vusb.ebb.EBBMasterDevice;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.LoggerFactory;

/**
 * Looks for devices on vUSB bus.
 *
 */
@Plugin(service = ConnectorService.class)
public class VUsbPlugin extends Subject<ConnectorDeviceEvent> implements IConnectorDriver {
    public static final String VERSION = "1.0";
    public static final String PROP_EBB_FW_AUTO_UPDATE_KEY = "vusb.vcb.auto_update";
    public static final String PROP_BOOTLOADER_FW_AUTO_UPDATE_KEY = "vusb.bootloader.auto_update";
    /**
     * Config key for the scan period handed to the scan task; the default is 1000.
     */
    public static final String USB_DEVICE_SCAN_PERIOD = "devices.usb.scan-period";

    private AppScheduledTask scanTask;
    private int scanning_sleep_time = 1000;
    private VUsb usb;
    private DFUUploader dfuUploader;
    private boolean isEBBAutoUpload, isAutoCheckBootLoaders;
    /**
     * Links each device to its master, so that removal announces the same master object that
     * discovery did.
     */
    private Map<EBBDevice, EBBMasterDevice> devices = new ConcurrentHashMap<>();

    public VUsbPlugin() {
        // Read at construction, so the period is fixed before initConnector builds the scan task,
        // and later config changes do not reach it.
        this.scanning_sleep_time =AppScope.config().get(USB_DEVICE_SCAN_PERIOD, 1000);
    }

    /**
     * Initializing vUSB Driver. Loads IO library, tunes USB monitor task.
     *
     * @throws ConnectorExcaption Driver initialization error
     */
    @Override
    public void initConnector() throws ConnectorExcaption {
        try {
            usb = new VUsb();
            LoggerFactory.getLogger(this.getClass().getName()).info("vUSB Library initialized [" + VUsb.getUsbLibVersion() + "]");
        } catch (Exception | UnsatisfiedLinkError e) {
            LoggerFactory.getLogger(this.getClass().getName()).error("vUSB Library error [" + e.getMessage() + "]");
            throw new ConnectorExcaption("vUSB Library loading error: " + e.getMessage(), this);
        }
        dfuUploader = new DFUUploader();
        boolean checkDFUTool = dfuUploader.checkDFUTool();
        // A missing DFU tool is only logged; it turns off both auto-update flags below instead of
        // failing initialization.
        if (!checkDFUTool) {
            LoggerFactory.getLogger(this.getClass()).error("vUSB DFU Error. dfu-util 0.9 is not available.");
        }
        String pval = System.getProperty(PROP_EBB_FW_AUTO_UPDATE_KEY);
        // Enabled when the tool is present and the property is unset or equals true after
        // trimming, ignoring case; for example " TRUE " enables it while "yes" or "1" disables it.
        isEBBAutoUpload = checkDFUTool && (pval == null || pval.trim().equalsIgnoreCase("true"));
        pval = System.getProperty(PROP_BOOTLOADER_FW_AUTO_UPDATE_KEY);
        isAutoCheckBootLoaders = checkDFUTool && (pval == null || pval.trim().equalsIgnoreCase("true"));

        scanTask = new AppScheduledTask(scanning_sleep_time) {
            @Override
            public void call() {
                usb_scan();
            }
        };
    }

    @Override
    public void init() {
        LoggerFactory.getLogger(VUsbPlugin.class.getName()).info("vUSB Driver initialized");
    }

    /**
     * Invoked by usb monitoring task.
     * If device has new firmware - it will upload new FW via USB-bootloader.
     * Creates EBBMasterDevice from each new USB device detection.
     */
    public void usb_scan() {
        try {
            for (EBBDevice dev : usb.getEBBDevices()) {
                // Opened before the firmware check, because that check talks to the device.
                dev.open();
                try {
                    // If this check throws VUsbException, the error is logged and the device is
                    // still added as a master with its current firmware.
                    if (isEBBAutoUpload && FirmwareTools.checkFirmwareUpdate(dev)) {
                        LoggerFactory.getLogger(this.getClass()).warn("FW Updating... [" + dev.getEbbNative().toString() + "]");
                        dev.getEbbNative().bootloader();
                        dfuUploader.uploadViaDFU(dev);
                        LoggerFactory.getLogger(this.getClass()).warn("Firmware update done on device [" + dev.getEbbNative().toString() + "]");
                        // Returns right after flashing, so the flashed device is not added here,
                        // and the remaining devices in this list and the bootloader check wait for
                        // a later scan.
                        return;
                    }
                } catch (VUsbException e) {
                    LoggerFactory.getLogger(this.getClass()).error("eBB FW upload check error. " + e.getMessage(), e);
                }
                EBBMasterDevice masterDevice = new EBBMasterDevice(dev);
                devices.put(dev, masterDevice);
                notifyObservers(ConnectorDeviceEvent.discovered(masterDevice));
                LoggerFactory.getLogger(this.getClass()).info("eBB Master device added. ");
            }
        } catch (Exception e) {
            // Any other failure, for example in listing or opening, ends the loop but still lets
            // the bootloader check below run.
            LoggerFactory.getLogger(this.getClass()).error("Opening eBB error. " + e.getMessage(), e);
        }
        if (isAutoCheckBootLoaders) {
            usb.checkBootloaders(dfuUploader);
        }
    }

    /**
     * What to do then uplug happens.
     *
     * @param device unplugged device
     */
    public void removeDevice(EBBDevice device) {
        // Unknown devices are ignored, so removing the same device twice sends only one event.
        if (devices.containsKey(device)) {
            EBBMasterDevice masterDevice = devices.get(device);
            // Observers get the removed event while the entry is still in the map.
            notifyObservers(ConnectorDeviceEvent.removed(masterDevice));
            LoggerFactory.getLogger(VUsbPlugin.class.getName()).debug("vUSB: device unplugged " + masterDevice.getDescription());
            devices.remove(device);
        }
    }

    @Override
    public String getName() {
        return "vUSB Driver";
    }

    @Override
    public String getVersion() {
        return VERSION;
    }

    @Override
    public void dispose() {
        // Needs the usb handle from a successful initConnector.
        usb.release();
        LoggerFactory.getLogger(VUsbPlugin.class.getName()).info("vUSB Connector Driver disposed");
    }

    @Override
    public void activate() {

    }

    @Override
    public void deactivate() {

    }

    @Override
    public void disable() {
        if (devices == null)
            return;
        // Each master is disposed, which stops its polling and closes its device, and is
        // announced as removed. Errors are swallowed so one failing device does not stop the
        // others from closing.
        for (EBBDevice dev : devices.keySet()) {
            try {
                devices.get(dev).dispose();
                removeDevice(dev);
            } catch (Exception e) {
            }
        }
        // Clears any entries left behind when dispose threw before removeDevice could run.
        devices.clear();
        LoggerFactory.getLogger(VUsbPlugin.class.getName()).info("vUSB Driver disabled");
    }

    @Override
    public void refreshTask() {
        // Runs a scan directly on the caller's thread instead of waiting for the scan task.
        usb_scan();
    }


}
