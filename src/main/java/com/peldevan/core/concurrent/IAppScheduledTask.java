/*
 * Periodic task contract that AppTaskThread polls through isCallableNow before each run.
 */
package com.peldevan.core.concurrent;

public interface IAppScheduledTask extends IAppRunnable{

	boolean isEnabled();

	long getPeriodMillis();

	boolean isCallableNow(long now);

	void call();

}
