/*
 * ExecutorService whose checkAvailability lets AppTaskPoolService choose the regular or
 * high-priority pool.
 */
package com.peldevan.core.concurrent;

import java.util.concurrent.ExecutorService;

/**
 * @see ExecutorService 
 *
 */
public interface IAppThreadPoolExecutor extends ExecutorService{

	public boolean checkAvailability(PriorityLevel priority) ;

}
