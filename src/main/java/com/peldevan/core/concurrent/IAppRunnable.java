package com.peldevan.core.concurrent;

import java.time.Instant;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Simple interface to implement priority management
 * 
 * 
 */
@FunctionalInterface
public interface IAppRunnable extends Runnable{

	/**
	 * Define the runner priority level. Is used to define
	 * the queue and the executor service runner thread level
	 * @return the priority level
	 */
	public default PriorityLevel priority(){
		return PriorityLevel.Normal;
	}

	/**
	 * Track the creation time,this is helpful when executed runnables
	 * are at the same priority level. The order will be defined by the creation time 
	 * that means, first into first served (FIFO)
	 * @return the creation time
	 */
	public default Instant creationTime() {
		// A lambda has no field to hold its time, so the first call stamps the task in a weak map
		// and later calls return that stamp. AppRunnableComparator asks the queued task first,
		// so a task is stamped before the ones queued after it.
		return CREATION_TIMES.computeIfAbsent(this, task -> Instant.now());
	}

	/**
	 * Creation times of tasks that keep the default {@link #creationTime()}
	 */
	Map<IAppRunnable, Instant> CREATION_TIMES = Collections.synchronizedMap(new WeakHashMap<>());
}
