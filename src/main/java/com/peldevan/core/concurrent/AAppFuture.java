package com.peldevan.core.concurrent;

import java.time.Instant;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Simple proxy to have the IAppRunnable interfaces on FutureTask
 * @param <T> the result type of the future
 */
public class AAppFuture<T> extends FutureTask<T> implements IAppRunnable{
	
	/**
	 * Declare the LOG
	 */
	private static final Logger log = LoggerFactory.getLogger(AAppRunnable.class);
	
	/**
	 * Runnable name
	 */
	private final String runnableName;
	
	/**
	 * Runnable priority
	 */
	private final PriorityLevel priority;
	
	/**
	 * The runnable creation time stamp
	 */
	private final Instant creationTime = Instant.now();
	
	/**
	 * Defaults to the name "unnamed" and Normal priority.
	 */
	public AAppFuture(Callable<T> callable) {
		this(callable, "unnamed", PriorityLevel.Normal);
	}

	public AAppFuture(Callable<T> callable,String runnableName) {
		this(callable,runnableName, PriorityLevel.Normal);
	}
	
	/**
	 * Priority and creation time come through IAppRunnable, so a future can be queued and routed
	 * like any task; the result is read with get() after run.
	 */
	public AAppFuture(Callable<T> callable,String runnableName, PriorityLevel priority) {
		super(callable);
		this.runnableName = runnableName;
		this.priority = priority;

	}

	/**
	 * Same format as AAppRunnable, so log lines read alike for both task kinds.
	 */
	@Override
	public String toString() {
		return "AppRunnable:[ " + runnableName + ", " + priority.toString() + " ]";
	}

	@Override
	public PriorityLevel priority() {
		return priority;
	}

	@Override
	public Instant creationTime() {
		return creationTime;
	}
}
