/*
 * Drives one USB device with vendor 0x205F and product 0x0001 through usb4java. The constructor
 * records the device's bus, port and address. init opens a handle, claims interface 0, caches the
 * serial number and reads the firmware string, and release closes the handle and drops the device
 * reference. Vendor control requests on endpoint 0 carry the ping, reset, bootloader and ESP
 * commands. Bulk write, read and transaction need the pipe alternate setting chosen first through
 * setPipeAlt. The transfer methods are synchronized on the instance.
 */
package com.peldevan.usb.ebb;

import com.peldevan.usb.VUsbException;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.regex.Pattern;

import org.usb4java.BufferUtils;
import org.usb4java.Device;
import org.usb4java.DeviceDescriptor;
import org.usb4java.DeviceHandle;
import org.usb4java.LibUsb;
import org.usb4java.LibUsbException;

public class EBBNative {

    public static final String FIRMWARE_NAME_PREFIX = "vcb_fw_";
    public static final String FIRMWARE_EXTENSION = ".bin";
    /**
     * Lazy group between the quoted prefix and extension, so "vcb_fw_1.2.bin" yields group 1 =
     * "1.2".
     */
    public static final String FIRMWARE_NAME_VER_REGEX = Pattern.quote(FIRMWARE_NAME_PREFIX) + "(.*?)" + Pattern.quote(FIRMWARE_EXTENSION);


    public static final short VENDOR_ID = (short) 0x205F;
    public static final short PRODUCT_ID = (short) 0x0001;
    /**
     * The constructor rejects this product id, so a device in bootloader mode cannot be wrapped
     * here.
     */
    public static final short PRODUCT_ID_BOOTLOADER = (short) 0x0000;

    public final static String DFU_ALT_INTERFACE = "Flash";

    private static final byte BULK_INTERFACE = 0x00;
    private static final byte FLASH_ALTSETTINGS = 0x01;
    private static final byte PIPE_ALTSETTINGS = 0x02;
    /**
     * Bit 0x80 marks a device-to-host endpoint, giving IN address 0x81; the OUT endpoint 0x02 has
     * it clear.
     */
    private static final byte IN_ENDPOINT = (byte) (0X80 | 0x01);
    private static final byte OUT_ENDPOINT = 0x02;

    public static final int DEFAULT_TIMEOUT = 1000;  //ms
    /**
     * Standard bmRequestType values: 0xC0 is a device-to-host vendor request to the device, and
     * 0x40 is the host-to-device form.
     */
    private static final byte USB_CTRL_REQ_IN = (byte) 0xC0;
    private static final byte USB_CTRL_REQ_OUT = (byte) 0x40;

    private static final byte REQ_INFO = (byte) 0x30;
    private static final byte REQ_INFO_GIT_HASH = (byte) 0x00;

    private static final byte REQ_ESP = (byte) 0x50;
    private static final byte REQ_ESP_STATUS = (byte) 0x00;
    private static final byte REQ_ESP_ON = (byte) 0x01;
    private static final byte REQ_ESP_OFF = (byte) 0x02;
    private static final byte REQ_ESP_HARD_RESET = (byte) 0x03;
    private static final byte REQ_ESP_SOFT_RESET = (byte) 0x04;
    private static final byte REQ_ESP_BOOT = (byte) 0x10;

    private static final byte REQ_BOOT = (byte) 0xBB;
    private static final byte REQ_RESET = (byte) 0xBD;
    private static final byte REQ_PING = (byte) 0xCA;
    private static final byte REQ_PING_PONG = (byte) 0x99;

    /**
     * Upper bound that transaction enforces on both the bytes written and the bytes requested
     * back.
     */
    protected static final int CMD_MSG_SIZE = 259;

    /**
     * Used only by transaction's main write and read; the zero-length packet and direct write/read
     * calls use DEFAULT_TIMEOUT unless given a timeout.
     */
    private int transactionTimeOut = 1000; //ms


    protected int device_usb_port;
    protected int device_usb_address;
    protected int device_usb_bus;
    protected Device usb_device;
    protected DeviceHandle usb_device_handle;
    protected DeviceDescriptor usbDesc;
    protected String serial;
    /**
     * Cache of the last alternate setting applied; it starts at 0, which matches neither pipe nor
     * flash, so bulk I/O throws until setPipeAlt succeeds.
     */
    protected int active_alt;
    private String version;

    private EBBDevice ebbDevice = null;

    public EBBNative(Device device) {
        this(device, new DeviceDescriptor());
    }

    /**
     * Fills desc from the device before checking ids; any other vendor/product pair throws a
     * RuntimeException and stores nothing.
     */
    public EBBNative(Device device, DeviceDescriptor desc) {
        LibUsb.getDeviceDescriptor(device, desc);
        if ((desc.idVendor() == VENDOR_ID) && (desc.idProduct() == PRODUCT_ID)) {
            this.usb_device = device;
            this.device_usb_port = LibUsb.getPortNumber(this.usb_device);
            this.device_usb_address = LibUsb.getDeviceAddress(this.usb_device);
            this.device_usb_bus = LibUsb.getBusNumber(this.usb_device);
            this.active_alt = 0;
            this.usbDesc = desc;
        } else
            throw new RuntimeException(String.format("Can't create eBB device with this USB_Device [vid: 0x%04x, pid: 0x%04x]", desc.idVendor(), desc.idProduct()));
    }

    public static EBBDevice makeEBB(Device device) {
        return new EBBNative(device).getEBB();
    }

    /**
     * Created lazily once per instance, so repeated calls return the same EBBDevice.
     */
    public EBBDevice getEBB() {
        if (ebbDevice == null)
            ebbDevice = new EBBDevice(this);
        return ebbDevice;
    }


    /**
     * The handle must be open before fwVersion, because the control read goes through it.
     */
    public void init() {
        openUSB();
        version = fwVersion();
    }

    public void release() {
        closeUSB();
    }

    /**
     * An existing handle is reused, but the interface is claimed again on every call; the serial
     * lookup needs the open handle.
     */
    private synchronized void openUSB() {
        if (this.usb_device_handle == null) {
            this.usb_device_handle = new DeviceHandle();
            int result = LibUsb.open(this.usb_device, this.usb_device_handle);
            if (result != LibUsb.SUCCESS) {
                throw new LibUsbException("error LibUsb.open", result);
            }
        }
        if (this.usb_device_handle != null) {
            int result = LibUsb.claimInterface(this.usb_device_handle, BULK_INTERFACE);
            if (result != LibUsb.SUCCESS) {
                throw new LibUsbException("error LibUsb.claimInterface", result);
            }
        }
        this.getSerialNumber();  //<- pre-load serial on open
    }

    /**
     * Clears both the handle and the device reference; the cached serial and version are kept.
     */
    private synchronized void closeUSB() {
        if (this.usb_device_handle != null) {
            LibUsb.releaseInterface(this.usb_device_handle, BULK_INTERFACE);
            LibUsb.close(this.usb_device_handle);
            this.usb_device_handle = null;
        }
        if (this.usb_device != null) {
            LibUsb.unrefDevice(this.usb_device);
            this.usb_device = null;
        }
    }

    /**
     * The handle is kept, so isOpen still reports true afterwards.
     */
    public synchronized void resetUSB() {
        LibUsb.releaseInterface(this.usb_device_handle, BULK_INTERFACE);
        LibUsb.resetDevice(this.usb_device_handle);
    }

    public boolean isOpen() {
        return this.usb_device_handle != null;
    }

    public String getVersion() {
        return this.version;
    }

    /**
     * The cache check ignores interf and compares only the alt number; active_alt changes only
     * after libusb reports success.
     */
    private synchronized void setAltSettings(int interf, int altsett) {
        if (this.active_alt == altsett) return;
        int result = LibUsb.setInterfaceAltSetting(this.usb_device_handle, interf, altsett);
        if (result != LibUsb.SUCCESS) {
            throw new LibUsbException("error LibUsb.setInterfaceAltSetting", result);
        }
        this.active_alt = altsett;
    }

    protected synchronized void setPipeAlt() {
        setAltSettings(BULK_INTERFACE, PIPE_ALTSETTINGS);
    }

    protected synchronized void setFlashAlt() {
        setAltSettings(BULK_INTERFACE, FLASH_ALTSETTINGS);
    }

    public synchronized int write(byte data) throws LibUsbException {
        return write(data, DEFAULT_TIMEOUT);
    }

    public synchronized int write(byte data, int timeout) throws LibUsbException {
        return write(new byte[]{data}, timeout);
    }

    public synchronized int write(byte[] data) throws LibUsbException {
        return write(data, DEFAULT_TIMEOUT);
    }

    /**
     * Copies data into a direct buffer and returns the byte count libusb reports. Any exception
     * inside, including the one thrown for a failed result, is rethrown with code -3 and the inner
     * message.
     */
    public synchronized int write(byte[] data, int timeout) throws LibUsbException {
        if (!isOpen())
            throw new LibUsbException("USB Device must be opened.", -3);
        if (this.active_alt != PIPE_ALTSETTINGS)
            throw new LibUsbException("Pipe altsetting is not active", 5);

        ByteBuffer buffer = BufferUtils.allocateByteBuffer(data.length);
        buffer.put(data);
        IntBuffer sended_bytes = null;
        try {
            sended_bytes = BufferUtils.allocateIntBuffer();
            int result = LibUsb.bulkTransfer(this.usb_device_handle, OUT_ENDPOINT, buffer, sended_bytes, timeout);
            if (result != LibUsb.SUCCESS) {
                throw new LibUsbException("Unable to send data", result);
            }
        } catch (Exception e) {
            throw new LibUsbException("Unable to send data. unexpected error: " + e.getMessage(), -3);
        }
        return sended_bytes.get();
    }

    public synchronized int read(byte[] data) throws LibUsbException {
        return read(data, DEFAULT_TIMEOUT);
    }

    /**
     * data's length sets the request size; the whole buffer is copied back, but only the first
     * returned-count bytes come from the device.
     */
    public synchronized int read(byte[] data, int timeout) throws LibUsbException {
        if (this.active_alt != PIPE_ALTSETTINGS)
            throw new LibUsbException("Pipe altsetting is not active", 5);
        else {

            ByteBuffer buffer = BufferUtils.allocateByteBuffer(data.length);
            IntBuffer recv_data = BufferUtils.allocateIntBuffer();
            int result = LibUsb.bulkTransfer(this.usb_device_handle, IN_ENDPOINT, buffer, recv_data, timeout);
            if (result != LibUsb.SUCCESS) {
                throw new LibUsbException("Unable to read data", result);
            }
            buffer.get(data);
            return recv_data.get();
        }
    }

    public synchronized byte[] transaction(byte[] sdata) throws VUsbException {
        return transaction(sdata, CMD_MSG_SIZE);
    }

    /**
     * Example: a 64-byte command is followed by a zero-length write, while 65 bytes is not; the
     * zero-length write happens before the written count is checked. A short write throws; len 0
     * skips the read; a 10-byte reply to len 259 returns 10 bytes. LibUsbException is wrapped in
     * VUsbException.
     */
    public synchronized byte[] transaction(byte[] sdata, int len) throws VUsbException {
        try {
            if (sdata.length <= CMD_MSG_SIZE && len <= CMD_MSG_SIZE) {
                byte[] rcvd_data = new byte[len];
                int wcount = write(sdata, transactionTimeOut);
                if (sdata.length % 64 == 0) {
                    byte[] emptymsg = {};
                    write(emptymsg);  //we need to send a zero sized packet or else we are not getting the usb transfer done signal
                }
                if (wcount == sdata.length) {
                    int rcount = 0;
                    if (len > 0) {
                        rcount = read(rcvd_data, transactionTimeOut);
                        return ByteBuffer.allocate(rcount).put(rcvd_data, 0, rcount).array();  //cut the rcvd_data array to actual rcv len

                    } else return new byte[0];
                } else {
                    throw new VUsbException(String.format("Write error. not all bytes are transfered [written: %d, expected: %d]", wcount, sdata.length));
                }
            } else throw new VUsbException(String.format("Transaction too large. requested count [write: %d, read: %d]", sdata.length, len));
        } catch (LibUsbException e) {
            throw new VUsbException(e);
        }
    }

    public int getTransactionTimeOut() {
        return this.transactionTimeOut;
    }

    public void setTransactionTimeOut(int timeout) {
        this.transactionTimeOut = timeout;
    }

    public int getDevice_usb_address() {
        return this.device_usb_address;
    }

    public int getDevice_usb_bus() {
        return this.device_usb_bus;
    }

    public int getUSBPortNumber() {
        return this.device_usb_port;
    }

    //usb serial number
    public String getSerialNumber() {
        // The descriptor is fetched once and cached, so the first call needs an open handle;
        // openUSB pre-loads it.
        if (this.serial == null)
            this.serial = LibUsb.getStringDescriptor(this.usb_device_handle, this.usbDesc.iSerialNumber());
        return this.serial;
    }

    public DeviceDescriptor getDeviceDescriptor() {
        return this.usbDesc;
    }

    public String toString() {
        // Masking widens the short ids to unsigned ints for %X.
        return String.format("EBB [vid: %04X, pid: %04X, bus: %d, address: %d]", VENDOR_ID & 0xffff, PRODUCT_ID & 0xffff, this.device_usb_bus, this.device_usb_address);
    }

    public String getUsbDescriptionString() {
        return String.format("[port: %d, bus: %d, address: %d]", this.device_usb_port, this.device_usb_bus, this.device_usb_address);
    }

    /**
     * The sub-request goes in wIndex, with wValue fixed at 0. A non-negative result is the byte
     * count received, so the returned array is trimmed to the actual reply length.
     */
    private synchronized byte[] ctrl_tr_read(byte request, int value, int length) {
        ByteBuffer resp_buf = BufferUtils.allocateByteBuffer(length);
        int result = LibUsb.controlTransfer(this.usb_device_handle, USB_CTRL_REQ_IN, request, (short) 0, (short) value, resp_buf, DEFAULT_TIMEOUT);
        if (result < 0) {
            throw new LibUsbException("error LibUsb.controlTransfer", result);
        }
        byte[] ret = new byte[result];
        resp_buf.get(ret);
        return ret;
    }

    private synchronized void ctrl_tr_write(byte request) {
        ctrl_tr_write(request, 0);
    }

    /**
     * The data stage is empty, so any result other than 0 bytes, including a negative error code,
     * throws.
     */
    private synchronized void ctrl_tr_write(byte request, int value) {
        int result = LibUsb.controlTransfer(this.usb_device_handle, USB_CTRL_REQ_OUT, request, (short) 0, (short) value, ByteBuffer.allocateDirect(0), DEFAULT_TIMEOUT);
        if (result != 0) {
            throw new LibUsbException("error LibUsb.controlTransfer", result);
        }
    }


    /**
     * After the device is told to reset, the handle is closed and the device reference dropped.
     */
    public synchronized void reset() throws LibUsbException {
        ctrl_tr_write(REQ_RESET);
        closeUSB();
    }

    /**
     * An interrupt ends the wait early and is not rethrown.
     */
    public synchronized void bootloader() throws LibUsbException {
        ctrl_tr_write(REQ_BOOT);
        try {
            Thread.sleep(500); //wait 500 ms for the device to reset
        } catch (InterruptedException e) {
        }
    }

    /**
     * Reads up to 64 bytes, decodes them with the platform default charset and trims the
     * surrounding whitespace.
     */
    public synchronized String fwVersion() throws LibUsbException {
        byte[] ver = ctrl_tr_read(REQ_INFO, REQ_INFO_GIT_HASH, 64);
        return new String(ver).trim();
    }

    /**
     * An empty reply makes ret[0] throw rather than return false.
     */
    public synchronized boolean ping() {
        byte[] ret = ctrl_tr_read(REQ_PING, 0, 1);
        return (ret[0] == REQ_PING_PONG);
    }

    /**
     * True only when the single status byte equals 1.
     */
    public synchronized boolean esp_boot_status() throws LibUsbException {
        byte[] esp = ctrl_tr_read(REQ_ESP, REQ_ESP_STATUS, 1);
        return (esp[0] == 1);
    }

    public synchronized void esp_on() throws LibUsbException {
        ctrl_tr_write(REQ_ESP, REQ_ESP_ON);
    }

    public synchronized void esp_off() throws LibUsbException {
        ctrl_tr_write(REQ_ESP, REQ_ESP_OFF);
    }

    public synchronized void esp_reset() throws LibUsbException {
        ctrl_tr_write(REQ_ESP, REQ_ESP_HARD_RESET);
    }

    public synchronized void esp_bootloader() throws LibUsbException {
        ctrl_tr_write(REQ_ESP, REQ_ESP_BOOT);
    }

}
