package com.peldevan.core.concurrent;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Periodic task, run when its period has elapsed since the last call.
 * 
 * 
 */
public abstract class AppScheduledTask implements IAppScheduledTask {

	/**
	 * Keeps track of the period between tasks execution
	 */
	private long period;
	/**
	 * Cached from period and unit. setPeriod and setUnit recompute it.
	 */
	private long periodMillis;
	private TimeUnit unit;
	private long lastCall;
	private boolean enabled = true;
	
	private final AtomicBoolean running = new AtomicBoolean(false);

	/**
	 * The task execution is described in the call() function
	 * 
	 * @param period The time in milliseconds between task execution
	 */
	public AppScheduledTask(long period) {
		this(period, TimeUnit.MILLISECONDS);
	}

	public AppScheduledTask(long period, TimeUnit unit) {
		this.period = period;
		this.unit = unit;
		this.periodMillis = unit.toMillis(period);
		// The first call is due one full period after construction, not at once.
		this.lastCall = System.currentTimeMillis();
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void enable() {
		this.enabled = true;
	}

	public void disable() {
		this.enabled = false;
	}

	private void setNextRunTime() {
		this.lastCall = System.currentTimeMillis();
	}

	public long getLastCallTime() {
		return this.lastCall;
	}

	@Override
	public boolean isCallableNow(long now) {
		if(isEnabled() && !running.get()) {
			// Strict comparison: with lastCall 5000 and period 1000, now 6000 is not yet due but
			// 6001 is.
			if (now > (this.lastCall + this.periodMillis)) {
				return true;
			}
			return false;
		} else {
			return false;
		}
	}

	/**
	 * To be executed by IT thread 
	 */
	@Override
	public void run() {
		// While set, isCallableNow is false, so a task handed to a pool is not dispatched again on
		// each loop pass.
		running.set(true);
		try {
			this.call();
		} finally {
			// The next period counts from the end of call(), so the real interval is the period plus
			// the run time.
			this.setNextRunTime();
			running.set(false);
		}
	}

	@Override
	public long getPeriodMillis() {
		return periodMillis;
	}

	public long getPeriod() {
		return period;
	}

	public void setPeriod(long period) {
		this.period = period;
		this.periodMillis = unit.toMillis(period);
	}

	public TimeUnit getUnit() {
		return unit;
	}
	
	public void setUnit(TimeUnit unit) {
		this.unit = unit;
		this.periodMillis = unit.toMillis(period);
	}
}
