/*
 * Handler tagged DefaultHandler that behaves exactly like the base class.
 */
package com.peldevan.core.concurrent.exceptions.handler;

public class DefaultUncaughtExceptionHandler extends AAppUncaughtExceptionHandler {

    public DefaultUncaughtExceptionHandler() {
        super(UncaughtExceptionHandlerType.DefaultHandler);
    }
}
