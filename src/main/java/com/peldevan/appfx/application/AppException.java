/*
 * Checked exception for application failures, carrying a message and, optionally, the underlying
 * cause.
 */
package com.peldevan.appfx.application;

public class AppException extends Exception {

    private static final long serialVersionUID = -1;

    public AppException(final String pMsg, final Throwable pOriginal) {
        super(pMsg, pOriginal);
    }

    public AppException(final String pMsg) {
        super(pMsg);
    }

}
