/*
 * Handler tagged FXTHandler that logs an extra error line when the top stack frame belongs to a
 * javafx module. For such exceptions it skips the shared EXCEPTION_CONSUMER, so they are logged
 * but not passed on.
 */
package com.peldevan.core.concurrent.exceptions.handler;

public class FXTUncaughtExceptionHandler extends AAppUncaughtExceptionHandler {

    public FXTUncaughtExceptionHandler() {
        super(UncaughtExceptionHandlerType.FXTHandler);
    }

    @Override
    public void uncaughtException(final Thread t, final Throwable e) {

        try {
            // classes outside a named module report a null module name
            if (e.getStackTrace().length > 0 && String.valueOf(e.getStackTrace()[0].getModuleName()).startsWith("javafx.")) {
                log.error("Unexpected FX Error: " + e.getMessage());
            }
            log.error(String.format("Caught an unexpected exception in %s, message: %s", t, e.getMessage()), e);
        } catch (Throwable ee) {
            System.err.println(e.getMessage());
            System.err.println(ee.getMessage());
        } finally {
            // This repeats the earlier module test: the consumer runs only for an empty stack
            // trace or a top frame outside javafx modules.
            if (e.getStackTrace().length == 0 || !String.valueOf(e.getStackTrace()[0].getModuleName()).startsWith("javafx.")) {
                EXCEPTION_CONSUMER.accept(t, e);
            }
        }

    }
}
