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
		try {
			innerRunnable.run();
		} finally {
			// Cleared under the lock before notify, so a waiter either sees the run as finished or
			// is woken, also when the inner task throws.
			synchronized (paused) {
				paused.set(false);
				paused.notifyAll();
			}
		}
	}

	@Override
	public PriorityLevel priority() {
		return innerRunnable.priority();
	}

	public void waitEnd(long... timeouts){
		// Without a timeout the caller waits until the run has ended, however long that takes.
		long deadline = timeouts.length > 0 ? System.currentTimeMillis() + timeouts[0] : Long.MAX_VALUE;
		synchronized (paused) {
			while (paused.get()) {
				long remaining = deadline - System.currentTimeMillis();
				if (remaining <= 0) {
					break;
				}
				try {
					paused.wait(remaining);
				} catch (Exception e) {}
			}
		}
	}

}
