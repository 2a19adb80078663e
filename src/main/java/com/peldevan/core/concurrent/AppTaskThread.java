package com.peldevan.core.concurrent;

import com.peldevan.core.concurrent.impl.AppRunnableComparator;

import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Main application thread. All application activity submitted to this thread
 * has a priority level.
 * 
 */
public class AppTaskThread extends Thread {

	// Declare the LOG
	private static final Logger log = LoggerFactory.getLogger(AppTaskThread.class);

	/**
	 * Configuration of the processing tasks priority queue
	 */
	private int processingTasksQueueSize = 10;
	/**
	 * Timeout in milliseconds used by shutdown() with no argument.
	 */
	private int defaultShutdownTimeout = 5000;

	/**
	 * Tasks waiting to be run by this thread, ordered by priority
	 */
	private final PriorityBlockingQueue<IAppRunnable> processingTasks;

	/**
	 * Periodic tasks checked on each loop iteration
	 */
	private final ConcurrentLinkedQueue<IAppScheduledTask> scheduledTasks;

	/**
	 * Set once the thread loop has started
	 */
	private final AtomicBoolean hasStarted = new AtomicBoolean(false);

	/**
	 * The internal processing loop keeps running while this flag is true
	 */
	private final AtomicBoolean infiniteLoop = new AtomicBoolean(true);

	private final AtomicBoolean forceClose = new AtomicBoolean(false);

	private final AtomicBoolean paused = new AtomicBoolean(false);

	private final AtomicBoolean finished = new AtomicBoolean(false);

	private Consumer<IAppRunnable> executor;

	/**
	 * The name matters: runSync compares thread names to tell whether it is already on this
	 * thread.
	 */
	public AppTaskThread(String name) {
		this();
		this.setName(name);
	}

	/**
	 * Creates a daemon task thread with empty task queues
	 */
	public AppTaskThread() {
		// Daemon, so this thread never keeps the JVM alive.
		this.setDaemon(true);
		processingTasks = new PriorityBlockingQueue<>(processingTasksQueueSize, new AppRunnableComparator());
		scheduledTasks = new ConcurrentLinkedQueue<>();
	}

	public void setScheduleExecutor(Consumer<IAppRunnable> executor){
		this.executor = executor;
	}

	public void schedule(IAppScheduledTask task) {
		// Tasks that are equal to one already queued are ignored.
		if (!this.scheduledTasks.contains(task)) {
			scheduledTasks.add(task);
		}
	}

	public void unschedule(IAppScheduledTask task) {
		if (this.scheduledTasks.contains(task)) {
			scheduledTasks.remove(task);
		}
	}

	public boolean isSchedule(IAppScheduledTask task) {
		if (this.scheduledTasks.contains(task)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Post a runnable task to the into the AppThread internal loop to be execute.
	 * @param runnable a @AppRunnable that will be run into the app thread
	 */
	public void runLater(IAppRunnable runnable) {
		// Refused before start() and while paused, with a RuntimeException.
		if(isRunning()){
			processingTasks.add(runnable);
		} else {
			throw new RuntimeException(this.getName() + " is not running");
		}
	}

	/**
	 * 
	 * @param runnable a {@link IAppRunnable}
	 */
	public void runSync(IAppRunnable runnable, long... timeouts){
		SyncRunnable syncRunnable = new SyncRunnable(runnable);
		// When the caller is this thread, the task runs inline. Queuing it and waiting would block
		// the loop that has to run it.
		if(getName().equals(Thread.currentThread().getName())) {
			syncRunnable.run();
		} else {
			this.runLater(syncRunnable);
			syncRunnable.waitEnd(timeouts);
		}
	}
	
	/**
	 * Sync task future queue
	 * @param future
	 */
	public <T> T runFutureSync(AAppFuture<T> future, long... timeouts){
			// runSync has already waited for the run, so timeouts[0] only bounds get().
			this.runSync(future);
			try {
				if(timeouts.length > 0){
					return future.get(timeouts[0], TimeUnit.MILLISECONDS);
				} else {
					return future.get();
				}
			} catch (InterruptedException | ExecutionException | TimeoutException e) {
				// An interruption, a failed callable or a timeout all return null. Null alone does
				// not show which one happened.
				return null;
			}
		
	}
	
	public <T> T runFutureSync(Callable<T> callable){
		return this.runFutureSync(new AAppFuture<T>(callable));
	}
	
	public <T> T runFutureSync(Callable<T> callable, long timeout){
		return this.runFutureSync(new AAppFuture<T>(callable), timeout);
	}


	public boolean hasStarted(){
		return this.hasStarted.get();
	}

	@Override
	public void run() {
		hasStarted.set(true);
		IAppRunnable runnable;
		long now;
		while(infiniteLoop.get()){
			try {
				if(forceClose.get()){
					continue;
				}
				// The flag is checked again after each wake-up, so the loop only goes on once
				// unpause has cleared it. It is read once more under the lock, so an unpause that
				// lands before the wait is not missed.
				while (paused.get()) {
					synchronized (paused) {
						try {
							if (paused.get()) {
								paused.wait();
							}
						} catch (Exception e) {}
						paused.notify();
					}
				}

				// One timestamp is shared by every scheduled task in this pass.
				now = now();
				for(IAppScheduledTask task : scheduledTasks){
					if(task.isCallableNow(now)){
						if(executor != null){
							executor.accept(task);
						} else {
							task.run();
						}
					}
				}

				// The 10 ms poll bounds how long due scheduled tasks and the infiniteLoop check
				// wait while the queue is empty.
				runnable = this.processingTasks.poll(10, TimeUnit.MILLISECONDS);
				if(runnable != null){
					runnable.run();
				}
			} catch (InterruptedException e) {
				log.error("An exception occurred into the App Internal Thread",e);
			}
		}
		// Finished
		synchronized (finished) {
			this.finished.set(true);
			finished.notifyAll();
		}
		// Leaving the loop drops every task still queued or scheduled.
		this.dispose();
	}

	public void pause() {
		this.paused.set(true);
	}

	public void unpause() {
		this.paused.set(false);
		synchronized (paused) {
			paused.notify();
		}
	}

	public boolean isRunning(){
		// Paused counts as not running, so runLater throws while paused.
		return this.hasStarted.get() && !this.paused.get();
	}

	/**
	 * Current time in milliseconds
	 */
	final static long now() {
		return System.currentTimeMillis();
	}

	/**
	 * Override the default interrupt thread behavior to perform a more gracious
	 * thread closing
	 */
	@Override
	public void interrupt() {

		// Besides interrupting, this clears both queues and discards pending tasks.
		super.interrupt();
		this.dispose();

	}

	/**
	 * Method used to close the thread
	 */
	public void close() {
		// The first call only ends the loop after the current pass. A later call also sets
		// forceClose and drops queued tasks.
		if (this.infiniteLoop.get()) {
			this.infiniteLoop.set(false);
			return;
		}
		this.forceClose.set(true);
		processingTasks.clear();
		return;
	}

	public void wiatToClose() {
		synchronized (finished) {
			while (!this.finished.get()) {
				try {
					finished.wait();
				} catch (Exception e) {}
			}
		}
	}

	public boolean shutdown() {
		return shutdown(defaultShutdownTimeout);
	}

	/**
	 * Shutdown the task thread
	 * @param timeout maximum shutdown time in milliseconds
	 * @return true if the thread stopped within the timeout
	 */
	public boolean shutdown(int timeout) {
		log.debug("Shutting down AppThread");
		long dateTimeLocal = System.currentTimeMillis();
		long shutDownTime;
		boolean firstPass = true;
		boolean interrupted = false;
		// Checks every 500 ms, so the call takes at least 500 ms, and a 5000 ms timeout can run up
		// to about 5500 ms.
		do {
			this.close();
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				// Kept for the caller once the wait is over.
				interrupted = true;
			}

			if (firstPass) {
				firstPass = false;
			}

			shutDownTime = System.currentTimeMillis() - dateTimeLocal;
			// Returns false with the thread still alive and its queues untouched.
			if (shutDownTime > timeout) {
				log.warn("Warning while shutting down. Some of threads App Thread is still alive. check all threads log. shutdown time: " + shutDownTime);
				if (interrupted) Thread.currentThread().interrupt();
				return false;
			}
		} while (this.isAlive());
		this.dispose();
		if (interrupted) Thread.currentThread().interrupt();
		return true;
	}
	
	protected void dispose(){
		processingTasks.clear();
		scheduledTasks.clear();
	}
}
