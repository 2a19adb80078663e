/*
 * Handler tagged ITHandler; all of its behaviour comes from the base class.
 */
package com.peldevan.core.concurrent.exceptions.handler;

public class ITUncaughtExceptionHandler extends AAppUncaughtExceptionHandler {

    public ITUncaughtExceptionHandler() {
        super(UncaughtExceptionHandlerType.ITHandler);
    }
}
