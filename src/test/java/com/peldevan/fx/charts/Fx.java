package com.peldevan.fx.charts;

import com.peldevan.appfx.FxTestSupport;

import java.util.concurrent.Callable;

/** Runs test code on the started JavaFX toolkit. */
public final class Fx {

	public static <T> T call(Callable<T> task) throws Exception {
		return FxTestSupport.onFx(task);
	}

	public static void run(Runnable task) throws Exception {
		call(() -> {
			task.run();
			return null;
		});
	}
}
