/*
 * Holds one lazily created task-pool service and routes work, chosen by RunType, to the JavaFX
 * application thread, to that service's thread or to its pool. getThread creates the instance on
 * first use. prepare stores the application it serves, and bootUp starts it. dispose clears the
 * instance, so the next getThread builds a fresh one. The static check methods throw when the
 * caller is on the wrong thread, which lets code assert where it runs.
 */
package com.peldevan.appfx.concurrent;

import com.peldevan.appfx.application.AbstractApplication;
import com.peldevan.core.concurrent.AppTaskPoolService;
import com.peldevan.core.concurrent.IAppRunnable;
import com.peldevan.core.concurrent.RunType;
import com.peldevan.core.concurrent.SyncRunnable;
import com.peldevan.core.concurrent.exceptions.AppThreadException;
import com.peldevan.core.concurrent.exceptions.handler.DefaultUncaughtExceptionHandler;

import javafx.application.Platform;

public final class AppThread extends AppTaskPoolService {

    private static AppThread internalThread;
    /**
     * Null until prepare is called; getApplication returns whatever was last set.
     */
    private transient AbstractApplication application;

    private AppThread() {
        super();
    }

    public void prepare( AbstractApplication application ) {
        this.application = application;
    }

    @Override
    public void run() {
        super.run();
    }

    public void bootUp() throws AppThreadException {
        start();
    }

    @Override
    protected void dispose() {
        super.dispose();
        // Dropping the reference makes a later getThread create a new service instead of returning
        // the disposed one.
        destroyInstance();
    }
    private static void destroyInstance() {
        internalThread = null;
    }

    public AbstractApplication getApplication() {
        return application;
    }

    public static AppThread getThread() {
        // Creation happens under the class lock so that two first callers cannot each build an
        // instance.
        synchronized( AppThread.class ) {
            if( internalThread == null )
                internalThread = new AppThread();
        }
        return internalThread;
    }

    /**
     * The optional wait values are passed only to the UIT_SYNC and IT_SYNC waits. IT, IT_SYNC, TP
     * and TP_SYNC go through the shared instance, creating it if needed, and any other type runs
     * inline on the caller.
     */
    public static void run( RunType type, IAppRunnable runnable, long... wait ) {
        switch( type ) {
            case UIT:
                runIntoFXT( runnable );
                break;
            case UIT_SYNC:
                runIntoFXTSync( runnable, wait );
                break;
            case IT:
                getThread().runIntoIT( runnable );
                break;
            case IT_SYNC:
                getThread().runIntoITSync( runnable, wait );
                break;
            case TP:
                getThread().runIntoTP( runnable );
                break;
            case TP_SYNC:
                getThread().runIntoTPSync( runnable );
                break;
            default:
                runnable.run();
        }
    }

    public static void runIntoFXT( IAppRunnable runnable ) {
        // When already on the FX thread, the task runs at once instead of being queued behind
        // pending events.
        if( Platform.isFxApplicationThread() )
            runnable.run();
        else {
            Platform.runLater( runnable );
        }
    }

    public static void runIntoFXTSync( IAppRunnable runnable, long... wait ) {
        SyncRunnable rn = new SyncRunnable( runnable );
        // On the FX thread the task runs directly, because queueing it and then waiting would
        // block the very thread that must execute it.
        if( Platform.isFxApplicationThread() )
            rn.run();
        else {
            Platform.runLater( rn );
            rn.waitEnd( wait );
        }
    }

    public static boolean isFXT() {
        return Platform.isFxApplicationThread();
    }

    public static void checkFXT() throws AppThreadException {
        if( !Platform.isFxApplicationThread() )
            throw new AppThreadException( AppThreadException.Type.NOT_RUN_INTO_FXT );
    }
    public static void checkIT() throws AppThreadException {
        if( !isIT() )
            throw new AppThreadException( AppThreadException.Type.NOT_RUN_INTO_IT );
    }
    public static void checkTPSlot() throws AppThreadException {
        if( !isTPSlot() )
            throw new AppThreadException( AppThreadException.Type.NOT_RUN_INTO_TP );
    }

    public static void setApplicationUncaughtExceptionHandler() {
        // An existing default handler is left in place; this one is installed only when none is
        // set.
        if( Thread.getDefaultUncaughtExceptionHandler() == null )
            Thread.setDefaultUncaughtExceptionHandler( new DefaultUncaughtExceptionHandler() );
    }

    public static void sleep( long millisecond ) {
        try {
            Thread.sleep( millisecond );
        } catch( InterruptedException ex ) {
        }
    }
}
