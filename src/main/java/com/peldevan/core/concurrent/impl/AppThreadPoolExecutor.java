package com.peldevan.core.concurrent.impl;

import com.peldevan.core.concurrent.IAppThreadPoolExecutor;
import com.peldevan.core.concurrent.PriorityLevel;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Fixed-size pool whose queue is ordered by task priority. Use execute only: submit wraps tasks
 * in a FutureTask, which the comparator can't order.
 */
public class AppThreadPoolExecutor extends ThreadPoolExecutor implements IAppThreadPoolExecutor {

	public AppThreadPoolExecutor(int poolSize, ThreadFactory threadFactory) {
		super(poolSize, poolSize, 0L, TimeUnit.MILLISECONDS,
				new PriorityBlockingQueue<Runnable>(11, new AppRunnableComparator()), threadFactory);
	}

	/**
	 * A busy pool still takes tasks below High priority; High ones then go elsewhere.
	 */
	@Override
	public boolean checkAvailability(PriorityLevel priority) {
		return getActiveCount() < getMaximumPoolSize() || priority.level() < PriorityLevel.High.level();
	}
}
