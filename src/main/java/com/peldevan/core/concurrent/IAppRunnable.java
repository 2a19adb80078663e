package com.peldevan.core.concurrent;

import java.time.Instant;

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
		// Each call gives a new Instant, so tasks that keep this default have no stable creation
		// time for FIFO order.
		return Instant.now();
	}
}
