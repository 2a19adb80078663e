/*
 * Thread uncaught-exception handler contract that also reports which of the four kinds in the
 * nested enum an implementation is.
 */
package com.peldevan.core.concurrent.exceptions.handler;

public interface IAppUncaughtExceptionHandler extends Thread.UncaughtExceptionHandler {

    public enum UncaughtExceptionHandlerType {
        ITHandler,
        FXTHandler,
        PoolHandler,
        DefaultHandler
    }

    UncaughtExceptionHandlerType getUncaughtExceptionHandlerType();

}
