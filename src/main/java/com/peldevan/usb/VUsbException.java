/*
 * A checked exception for USB and firmware-update failures, with the usual message and cause
 * constructors.
 */
package com.peldevan.usb;

import org.usb4java.LibUsbException;

public class VUsbException extends Exception {
	private static final long serialVersionUID = 1L;

	public VUsbException() {
    }

    public VUsbException(String message) {
        super(message);
    }

    public VUsbException(String message, Throwable cause) {
        super(message, cause);
    }

    public VUsbException(Throwable cause) {
        super(cause);
    }
    
    /**
     * Java picks this over the Throwable overload for a LibUsbException, which keeps its message
     * and sets it as the cause.
     */
    public VUsbException(LibUsbException e) {
        super(e.getMessage(), e);
    }
}
