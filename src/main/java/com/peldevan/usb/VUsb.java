package com.peldevan.usb;

import com.peldevan.usb.ebb.EBBDevice;
import com.peldevan.usb.ebb.EBBNative;
import com.peldevan.usb.tools.DFUUploader;
import com.peldevan.usb.tools.FirmwareTools;

import java.io.File;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.usb4java.Context;
import org.usb4java.Device;
import org.usb4java.DeviceDescriptor;
import org.usb4java.DeviceHandle;
import org.usb4java.DeviceList;
import org.usb4java.LibUsb;
import org.usb4java.LibUsbException;

/**
 * The entry point class for USB functionality
 */
public class VUsb {

    /**
     * Left null, so init and every later call use libusb's default context.
     */
    Context context;

    /**
     * Set once libusb has been initialized and not yet released.
     */
    boolean initialized;

    /**
     * Starts libusb at debug level 0.
     */
    public VUsb() {
        init(0);
    }

    /**
     * Initializes the USB subsystem
     * @param log_level the libusb debug level
     */
    public void init(int log_level) {

        if (context != null) return;

        int i_res = LibUsb.init(context);

        if (i_res == LibUsb.SUCCESS) {

            initialized = true;
            setLogLevel(log_level);
        }
        else {
            // The failure is unchecked and carries the libusb error code.
            throw new LibUsbException("Unable to initialize libusb.", i_res);
        }
    }

    /**
     * Sets the USB native library log level
     * @param level the libusb debug level
     */
    public void setLogLevel(int level){
        LibUsb.setDebug(context, level);
    }

    /**
     * Gets all connected EBB USB devices that can be claimed.
     * @return EBB[] device array
     * @throws LibUsbException if problem occurs
     */
    public EBBDevice[] getEBBDevices() throws LibUsbException {
        // 8287 is vendor 0x205F, with product 1. Product 0 devices are instead the ones
        // checkBootloaders flashes.
        Device[] devs = getDevices(8287, 1);
        EBBDevice[] ebbs = new EBBDevice[devs.length];
        for(int i = 0; i < devs.length; i++){
            ebbs[i] = EBBNative.makeEBB(devs[i]);
        }return ebbs;
    }

    public void checkBootloaders(DFUUploader dfu_uploader) throws LibUsbException {
        // Read the USB device list
        DeviceList list = new DeviceList();
        int result = LibUsb.getDeviceList(this.context, list);

        if(result < 0){
            throw new LibUsbException("Unable to get device list", result);
        }try{
            for (Device device : list) {
                DeviceDescriptor descriptor = new DeviceDescriptor();
                result = LibUsb.getDeviceDescriptor(device, descriptor);
                if (result != LibUsb.SUCCESS) continue;
                // Only vendor 0x205F with product 0 is flashed. The id string formats as
                // "205f:0000".
                if (descriptor.idVendor() != 8287 || descriptor.idProduct() != 0)
                    continue;
                /**
                 * check for EBB updates
                 */
                Logger logger = LoggerFactory.getLogger(getClass());
                logger.warn("FW Updating to EBB Device...");
                try{
                    File fw_file = FirmwareTools.getFwFilePath(EBBDevice.class, EBBNative.FIRMWARE_NAME_VER_REGEX, "~1", "vcb_fw_1.2.3.bin");
                    // If no firmware file is found or it does not exist, the device is skipped
                    // without any message.
                    if(fw_file != null && fw_file.exists()){
                        dfu_uploader.uploadViaDFU(
                            fw_file,
                            String.format("%04x:%04x", (short) 8287, (short) 0),
                            null,
                            "Flash",
                            null,
                            null
                        );
                        logger.warn("Firmware update done on device EBB Device]");
                    }
                } catch(VUsbException e) {
                    // An upload error is logged and the loop moves on to the next device.
                    logger.error("EBB FW upload error. " + e.getMessage(), e);
                }
            }
        } finally {
            // Ensure the allocated device list is freed
            LibUsb.freeDeviceList(list, true);
        }
    }

    /**
     * Returns a device list of devices that could be opened and claimed
     * @param vid the vendor id to match
     * @param pid the product id to match
     * @return the matching devices
     * @throws LibUsbException if the device list cannot be read
     */
    public Device[] getDevices(final int vid, final int pid) throws LibUsbException {
        // Read the USB device list
        DeviceList list = new DeviceList();
        int result = LibUsb.getDeviceList(this.context, list);

        if(result < 0){
            throw new LibUsbException("Unable to get device list", result);
        }ArrayList<Device> result_list = new ArrayList<>();
        try{
            for (Device device : list) {
                DeviceDescriptor descriptor = new DeviceDescriptor();
                result = LibUsb.getDeviceDescriptor(device, descriptor);
                if (result != LibUsb.SUCCESS) continue;
                if (descriptor.idVendor() != vid || descriptor.idProduct() != pid) continue;
                DeviceHandle dev_handle = new DeviceHandle();
                result = LibUsb.open(device, dev_handle);
                // Devices that cannot be opened are dropped without notice.
                if (result != LibUsb.SUCCESS) continue;
                /**
                 * check for claiming
                 */
                result = LibUsb.claimInterface(dev_handle, 0);
                if (result != LibUsb.SUCCESS) {
                    LibUsb.close(dev_handle);
                    continue;
                }
                LibUsb.close(dev_handle);
                // This extra reference keeps the device valid after freeDeviceList drops the
                // list's references. The caller holds one reference per returned device.
                LibUsb.refDevice(device);
                result_list.add(device);
            }
        } finally {
            // Ensure the allocated device list is freed
            LibUsb.freeDeviceList(list, true);
        }
        return result_list.toArray(new Device[result_list.size()]);
    }

    /**
     * The initialized flag is cleared, so a second call does nothing.
     */
    public void release(){
        if(this.initialized){
            LibUsb.exit(this.context);
            this.initialized = false;
        }
    }

    public static String getUsbLibApiVersion() {
        int i_api_version = LibUsb.getApiVersion();
        return String.format("%d.%d.%d", (i_api_version >> 24) & 0xFF, (i_api_version >> 16) & 0xFF, i_api_version & 0xFFFF);
    }

    public static String getUsbLibVersion() {
        return LibUsb.getVersion().toString();
    }
}
