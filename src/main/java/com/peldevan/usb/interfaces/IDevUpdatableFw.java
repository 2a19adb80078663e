/*
 * Firmware-update contract: device-update identifiers, alt name, serial, current version, and
 * firmware file name patterns for version checks.
 */
package com.peldevan.usb.interfaces;

public interface IDevUpdatableFw {

    public static final String FIRMWARE_PCG_SUBFOLDER = "firmware";

    public String getDfuVidPid();

    public String getSerial();

    public String getDfuAlt();

    public String getVersion();

    public String getFirmwareFileName();

    public String getFirmwareFileNameVersionRegex();

    public String getFirmwareVersionCheckWildcard();
}
