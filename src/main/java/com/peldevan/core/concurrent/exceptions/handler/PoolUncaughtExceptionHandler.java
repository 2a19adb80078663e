/*
 * Handler tagged PoolHandler; all of its behaviour comes from the base class.
 */
package com.peldevan.core.concurrent.exceptions.handler;

public class PoolUncaughtExceptionHandler extends AAppUncaughtExceptionHandler {

    public PoolUncaughtExceptionHandler() {
        super(UncaughtExceptionHandlerType.PoolHandler);
    }
}
