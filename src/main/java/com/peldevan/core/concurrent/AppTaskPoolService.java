/*
 * Runs tasks on the internal thread named IT, inherited from AppTaskThread, and on two pools whose
 * threads carry name prefixes. The constructor routes every due scheduled task through runIntoTP,
 * which uses the regular pool when checkAvailability accepts the task's priority and the
 * high-priority pool otherwise. The Sync variants wrap the task in SyncRunnable and block until it
 * ends or the timeout passes.
 */
package com.peldevan.core.concurrent;

import com.peldevan.core.concurrent.exceptions.handler.PoolUncaughtExceptionHandler;
import com.peldevan.core.concurrent.impl.AppThreadPoolExecutor;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Simple implementation of threads pool
 * 
 * 
 */
public class AppTaskPoolService extends AppTaskThread {

	/**
	 * Declare the LOG
	 */
	private static final Logger log = LoggerFactory.getLogger(AppTaskPoolService.class);

	public static final String IT_NAME = "IT";
	public static final String TP_BASE_NAME = "TP Slot ";
	public static final String HPTP_BASE_NAME = "HPTP Slot ";

	private float threadPoolSizeRatio = 0.5f;
	/**
	 * Half the available processors, rounded, at least one: 8 cores give 4 threads, and 1 core
	 * gives round(0.5) = 1. Each pool gets this size. The ratio field must stay declared above,
	 * because field initializers run in order.
	 */
	private final int poolSize = Math.max(1,Math.round(threadPoolSizeRatio * Runtime.getRuntime().availableProcessors()));

	private final IAppThreadPoolExecutor executorService = new AppThreadPoolExecutor(poolSize,new NamedThreadBuilder(new PoolUncaughtExceptionHandler(), TP_BASE_NAME));
	private final IAppThreadPoolExecutor highPriorityExecutorService = new AppThreadPoolExecutor(poolSize,new NamedThreadBuilder(new PoolUncaughtExceptionHandler(), HPTP_BASE_NAME));

	public AppTaskPoolService() {
		super(IT_NAME);
		this.setScheduleExecutor(this::runIntoTP);
	}

	/**
	 * Pool executor
	 * 
	 * @param runnable into the pool 
	 */
	public void runIntoTP(IAppRunnable runnable) {
		if(isTPSlot()){
			runnable.run();
		} else {
			if (executorService.checkAvailability(runnable.priority())) {
				executorService.execute(runnable);
				log.debug("Runnable submitted to TP. {}",runnable.toString());
			} else {
				highPriorityExecutorService.execute(runnable);
				log.debug("Runnable submitted to HPTP. {}",runnable.toString());

			}
		}
	}

	public void runIntoTPSync(IAppRunnable runnable, long... timeouts) {
		SyncRunnable syncRunnable = new SyncRunnable(runnable);
		// On a pool thread the task runs inline, so it does not wait on a slot that the caller
		// itself may be holding.
		if(isTPSlot()) {
			syncRunnable.run();
		} else {
			runIntoTP(syncRunnable);
			syncRunnable.waitEnd(timeouts);
		}
	}

	public void runIntoIT(IAppRunnable runnable){
		if(isIT()){
			runnable.run();
		} else {
			// runLater throws when the IT loop has not started or is paused, so the service must
			// be started first.
			runLater(runnable);
		}
	}

	public void runIntoITSync(IAppRunnable runnable, long... timeouts) {
		SyncRunnable syncRunnable = new SyncRunnable(runnable);
		if(isIT()) {
			syncRunnable.run();
		} else {
			this.runLater(syncRunnable);
			syncRunnable.waitEnd(timeouts);
		}
	}

	public static boolean isIT(){
		return IT_NAME.equals(Thread.currentThread().getName());
	}

	public static boolean isTPSlot(){
		// Both prefixes are checked because "HPTP Slot 1" does not start with "TP Slot ".
		return Thread.currentThread().getName().startsWith(TP_BASE_NAME) || Thread.currentThread().getName().startsWith(HPTP_BASE_NAME);
	}
	
	@Override
	public void run() {
		super.run();
	}

	@Override
	public boolean shutdown(int timeout) {
		log.debug("Shutting down ThreadService");
		long dateTimeLocal = System.currentTimeMillis();

		// Both pools are shut down; only executorService is awaited, and the return value reflects
		// only its termination.
		executorService.shutdown();
		highPriorityExecutorService.shutdown();

		try {
			executorService.awaitTermination(timeout, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			log.error("An error occurred while shutting down the ThreadService", e);
			Thread.currentThread().interrupt();
		}

		// The internal loop gets its own full timeout after the pool wait, so the whole call can
		// take about twice timeout.
		super.shutdown(timeout);

		if (executorService.isTerminated()) {
			log.debug("ThreadService shutdown successfully.");
			return true;
		} else {
			log.error("ThreadService shutdown unsuccessfully. Error");
			return false;
		}
	}

	@Override
	protected void dispose() {
		// Stops both pools at once before the task queues are cleared.
		executorService.shutdownNow();
		highPriorityExecutorService.shutdownNow();
		super.dispose();
	}

}
