package com.peldevan.fx.charts;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

/** Runs test code on the started JavaFX toolkit. */
public final class Fx {

	public static <T> T call(Callable<T> task) throws Exception {
		try {
			Platform.startup(() -> {});
			Platform.setImplicitExit(false);
		} catch (IllegalStateException alreadyStarted) {
			// started by an earlier test
		}
		FutureTask<T> future = new FutureTask<>(task);
		Platform.runLater(future);
		return future.get(20, TimeUnit.SECONDS);
	}

	public static void run(Runnable task) throws Exception {
		call(() -> {
			task.run();
			return null;
		});
	}
}
