/*
 * Bus exception for SMBus failures; both constructors hand the message and optional cause straight
 * to BusException.
 */
package com.peldevan.io.protocols.smbus;

import com.peldevan.io.devices.sockets.BusException;

public class SMBusException extends BusException {

    private static final long serialVersionUID = 1L;

    public SMBusException(String msg) {
        super(msg);
    }

    public SMBusException(String msg, Throwable thr) {
        super(msg, thr);
    }

}
