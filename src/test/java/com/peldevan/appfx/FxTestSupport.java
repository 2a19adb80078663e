package com.peldevan.appfx;

import com.peldevan.appfx.concurrent.AppThread;
import com.peldevan.core.scope.AppScope;
import com.peldevan.io.connectors.ConnectorService;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

/**
 * Starts the JavaFX toolkit once and runs work on its thread; starts the program's services once.
 */
public final class FxTestSupport {

    public static <T> T onFx(Callable<T> work) throws Exception {
        try {
            Platform.startup(() -> {});
            Platform.setImplicitExit(false);
        } catch (IllegalStateException alreadyStarted) {
        }
        FutureTask<T> task = new FutureTask<>(work);
        Platform.runLater(task);
        return task.get(10, TimeUnit.SECONDS);
    }

    /** The app thread and the plug-in services, as the program starts them; another test in this JVM may have already. */
    public static void startServices() {
        AppScope.loadConfig();
        if (!AppThread.getThread().isAlive()) {
            AppScope.get().register(AppThread.getThread());
            AppThread.getThread().start();
        }
        if (!AppScope.getDI().isRegistered(ConnectorService.class)) {
            AppScope.pluginManager().init();
            AppScope.pluginManager().loadServices();
            AppScope.pluginManager().startServices();
        }
    }
}
