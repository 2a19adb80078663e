/*
 * Wraps one usb4java device seen as a DFU bootloader. The constructor records its port, address
 * and bus and prints its vendor and product IDs. updateFW flashes a bundled firmware file by
 * running the external dfu-util tool and echoing its output.
 */
package com.peldevan.usb;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Paths;

import org.usb4java.Device;
import org.usb4java.DeviceDescriptor;
import org.usb4java.DeviceHandle;
import org.usb4java.LibUsb;

public class DfuBLDevice {
    protected Device usb_device;
    protected DeviceHandle usb_device_handle;
    protected int device_usb_port, device_usb_address, device_usb_bus;

    public DfuBLDevice(Device usb_device) {
        this.usb_device = usb_device;
        device_usb_port = LibUsb.getPortNumber(this.usb_device);
        device_usb_address = LibUsb.getDeviceAddress(this.usb_device);
        device_usb_bus = LibUsb.getBusNumber(this.usb_device);
        DeviceDescriptor devInf = new DeviceDescriptor();
        LibUsb.getDeviceDescriptor(usb_device, devInf);
        // Prints four-digit uppercase hex, so vendor 8287 shows as 0x205F.
        System.out.format("VID: 0x%04X, PID: 0x%04X\n", devInf.idVendor(), devInf.idProduct());
    }

    public void checkFW() {

    }

    /**
     * Runs dfu-util from a fixed working directory. It matches vendor 205f with any product and
     * writes to the alternate setting named Flash.
     *
     * @throws VUsbException if dfu-util can't run, is interrupted or exits with an error
     */
    public void updateFW(String fwName) throws VUsbException {
        try {
            // fwName is looked up as a class-path resource next to VUsb and turned into a
            // file-system path that is handed to dfu-util.
            URI s = VUsb.class.getResource(fwName).toURI();
            String path = Paths.get(s).toString();
            System.out.println(">>>>>> FIRMWARE: " + path);
            try {
                String cmd[] = {"./dfu-util", "-d", "205f:*", "-aFlash", "-D", path};
                Process process = Runtime.getRuntime().exec(
                        cmd, null,
                        new File(System.getProperty("user.home"), ".peldevan/vusb/")
                );

                // Read the output from the command
                var processInStream = process.getInputStream();
                BufferedReader s_out = new BufferedReader(new InputStreamReader(processInStream));
                // stdout is read to its end, then stderr, and both are echoed to the console
                // before the wait for exit.
                s_out.lines().forEach(System.out::println);
                BufferedReader s_err = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                s_err.lines().forEach(System.out::println);
                // Blocks until dfu-util exits.
                int exit = process.waitFor();
                if (exit != 0) {
                    throw new VUsbException("dfu-util exited with " + exit);
                }
            } catch (IOException | InterruptedException e1) {
                // Restores the interrupt flag that catching InterruptedException cleared, so
                // callers can still see it; both failures become a VUsbException that keeps the
                // original as its cause.
                if (e1 instanceof InterruptedException) {
                    Thread.currentThread().interrupt();
                }
                throw new VUsbException("dfu-util error: " + e1.getMessage(), e1);
            }
        } catch (URISyntaxException e) {
            // A bad resource URI is only printed; the method then returns without running dfu-util
            // or throwing.
            e.printStackTrace();
        }
    }
}
