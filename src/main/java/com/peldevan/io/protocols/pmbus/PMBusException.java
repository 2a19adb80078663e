/*
 * Error type for PMBus operations: an SMBusException carrying a message and, optionally, a cause.
 */
package com.peldevan.io.protocols.pmbus;

import com.peldevan.io.protocols.smbus.SMBusException;

public class PMBusException extends SMBusException {

    private static final long serialVersionUID = 1L;

    public PMBusException(String message) {
        super(message);
    }

    public PMBusException(String message, Throwable cause) {
        super(message, cause);
    }


}
