package com.peldevan.core.concurrent;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A thread factory for thread pools. Has the responsability to set the thread pool names +<br>
 * Add a sequential number on each thread name created.<br>
 * e.g. "TP Slot 1".
 * 
 *  
 *
 */
public class NamedThreadBuilder implements ThreadFactory {

	private final AtomicInteger threadNumber = new AtomicInteger(1);

	private final String baseName;

	private final Thread.UncaughtExceptionHandler uncaughtExceptionHandler;

	/**
	 * @param uncaughtExceptionHandler {@link Thread.UncaughtExceptionHandler} in charge of handling exceptions throws into the 
	 * thread pool.
	 * @param baseName base thread name
	 */
	public NamedThreadBuilder(Thread.UncaughtExceptionHandler uncaughtExceptionHandler,
			String baseName) {
		this.uncaughtExceptionHandler = uncaughtExceptionHandler;
		this.baseName = baseName;
	}

	@Override
	public Thread newThread(Runnable runnable) {

		// Numbering starts at 1 for each builder, giving "TP Slot 1", "TP Slot 2"; isTPSlot relies
		// on this prefix.
		String name = baseName + threadNumber.getAndIncrement();
		Thread thread = new Thread(runnable, name);
		thread.setUncaughtExceptionHandler(uncaughtExceptionHandler);
		// Daemon, so pool threads never keep the JVM alive.
		thread.setDaemon(true);
		return thread;
	}

}
