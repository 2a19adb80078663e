package com.peldevan.core.concurrent;

import com.peldevan.core.concurrent.exceptions.AppThreadException;
import com.peldevan.core.logger.AppMarkers;

import java.time.Instant;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * superclass for all simple runnables. Provides catches for thread exceptions
 * and priority/name management.
 * 
 * 
 */
public abstract class AAppRunnable implements IAppRunnable{
	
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
	
	public AAppRunnable(String runnableName) {
		this(runnableName, PriorityLevel.Normal);
	}

	/**
	 * Creation time is taken when the object is built, not when it is submitted, so it orders
	 * tasks by construction.
	 */
	public AAppRunnable(String runnableName, PriorityLevel priority) {
		this.runnableName = runnableName;
		this.priority = priority;

	}

	/**
	 * Traces the run and executes the task logic, logging thread exceptions
	 */
	@Override
	public final void run() {
		// Only AppThreadException from runInto is caught and logged here; any other exception
		// reaches the thread that called run().
		log.trace(AppMarkers.CONCURRENT,"Run " + runnableName); 
		
		try {
			runInto();
		} catch (AppThreadException e) {
			log.error(AppMarkers.CONCURRENT,"Thread error :" + e.getMessage(),e); 
		}
	}

	/**
	 * The time runner. Add your Runnable logic
	 * @throws AppThreadException 
	 */
	protected abstract void runInto() throws AppThreadException;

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
