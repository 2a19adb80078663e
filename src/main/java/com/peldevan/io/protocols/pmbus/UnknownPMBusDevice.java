/*
 * Device wrapper for a socket whose device type is not resolved; its name is "Unknown" unless the
 * second constructor supplies one.
 */
package com.peldevan.io.protocols.pmbus;

public class UnknownPMBusDevice extends APMBusDevice {
    public static final String UNKNOWN_NAME = "Unknown";
    private String name = UNKNOWN_NAME;
    public UnknownPMBusDevice(IPMBusSocket socket) {
        super(socket);
    }
    public UnknownPMBusDevice(IPMBusSocket socket,String name) {
        this(socket);
        this.name = name;
    }
    @Override
    public String name() {
        return name;
    }
}
