/*
 * Base uncaught-exception handler: subclasses only pass their UncaughtExceptionHandlerType tag,
 * while uncaughtException logs the throwable through SLF4J and then hands it to the static
 * EXCEPTION_CONSUMER. That consumer is a public mutable field shared by every instance, so
 * replacing it changes what happens after logging for all handlers.
 */
package com.peldevan.core.concurrent.exceptions.handler;

import java.util.function.BiConsumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AAppUncaughtExceptionHandler implements IAppUncaughtExceptionHandler {

    protected static final Logger log = LoggerFactory.getLogger(AAppUncaughtExceptionHandler.class);

    private final UncaughtExceptionHandlerType uncaughtExceptionHandlerType;

    public AAppUncaughtExceptionHandler(final UncaughtExceptionHandlerType uncaughtExceptionHandlerType) {

        this.uncaughtExceptionHandlerType = uncaughtExceptionHandlerType;
    }

    /**
     * Callback for when a thread is terminating due to an uncaughtException.
     *
     * @param t the thread for which the exception occurred.
     * @param e the exception
     */
    @Override
    public void uncaughtException(final Thread t, final Throwable e) {

        // If logging itself throws, both messages go to standard error so neither failure
        // vanishes.
        try {
            log.error(String.format("Caught an unexpected exception in %s, message: %s", t, e.getMessage()), e);
        } catch (Throwable ee) {
            System.err.println(e.getMessage());
            System.err.println(ee.getMessage());
        } finally {
            // Placed in finally so the consumer runs whether or not logging succeeded.
            EXCEPTION_CONSUMER.accept(t, e);
        }
    }

    /**
     * The stack trace is printed only when error logging is disabled, since otherwise the logger
     * already recorded it.
     */
    public static BiConsumer<Thread, Throwable> EXCEPTION_CONSUMER = (t, e) -> {
        if (!log.isErrorEnabled()) {
            e.printStackTrace();
        }
    };

    @Override
    public UncaughtExceptionHandlerType getUncaughtExceptionHandlerType() {

        return this.uncaughtExceptionHandlerType;
    }

}
