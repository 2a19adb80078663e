package com.peldevan.core.concurrent;

import java.util.concurrent.atomic.AtomicBoolean;

public class SyncRunnable implements IAppRunnable {

	public static final Long DEFAULT_TIME_OUT = 1000L;
	public static final Long SLEEP_TIME = 1L;
	private final IAppRunnable innerRunnable;

	/**
	 * Starts true so that waitEnd blocks even when it is called before run() begins.
	 */
	private final AtomicBoolean paused = new AtomicBoolean(true);

	public SyncRunnable(IAppRunnable innerRunnable) {
		this.innerRunnable = innerRunnable;
	}

	@Override
	public void run() {
		paused.set(true);
		innerRunnable.run();
		// Cleared before notify so a woken waiter, or one checking the flag later, sees the run as
		// finished.
		paused.set(false);
		synchronized (paused) {
			paused.notify();
		}
	}

	public void waitEnd(long... timeouts){
		while (paused.get()) {
			synchronized (paused) {
				try {
					paused.wait();
				} catch (Exception e) {}
				paused.notify();
			}
		}
	}

}
