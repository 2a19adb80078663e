/*
 * Base class for a device that owns slave sockets and polls for new ones on its own task thread.
 * The constructor reads the poll period from configuration and schedules a task that calls
 * callScanSocketTask on that thread, so polling is on from construction; setPulling, startPulling
 * and stopPulling switch it. Two subjects carry notifications: one for socket found or closed
 * events, one for device events. setStatus ends the device's life: it removes every socket,
 * announces TO_DISPOSE, then disposes, which closes the thread and clears the sockets and both
 * observer lists.
 */
package com.peldevan.io.devices;

import com.peldevan.core.concurrent.AppScheduledTask;
import com.peldevan.core.concurrent.AppTaskThread;
import com.peldevan.core.observer.IObserver;
import com.peldevan.core.observer.impl.Subject;
import com.peldevan.core.scope.AppScope;
import com.peldevan.io.devices.sockets.ISlaveSocket;
import com.peldevan.io.devices.sockets.OnMasterSocketEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class AMasterDevice<T extends ISlaveSocket> implements IMasterDevice<T> {

	/**
	 * Configuration key for the polling interval; the constructor passes 1000 as the default.
	 */
	public final static String MASTER_DEVICE_POLL_PERIOD = "devices.master.poll-period";
	private int poll_period = 1000;// 1sec
	protected AppTaskThread thread;
	private AppScheduledTask pollTask;

	protected List<T> slaves;
	protected Status status;
	private Subject<DeviceEvent> obsMaster;
	private Subject<OnMasterSocketEvent<T>> obsSocket;
	private boolean isDisposing;

	public AMasterDevice() {
		// getName is a virtual call made from this constructor, so a subclass's getName runs
		// before that subclass's own fields are initialised.
		this.thread = new AppTaskThread(getName() + " Thread");
		this.slaves = new ArrayList<>();
		this.status = Status.CLOSED;
		this.obsMaster = new Subject<>();
		this.obsSocket = new Subject<>();
		this.isDisposing = false;
		poll_period = AppScope.config().get(MASTER_DEVICE_POLL_PERIOD, 1000);
		this.pollTask = new AppScheduledTask(poll_period) {
			@Override
			public void call() {
				try {
					// Exceptions from a scan are printed here so they do not escape the task's
					// call method.
					callScanSocketTask();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		thread.schedule(pollTask);
	}

	@Override
	public AppTaskThread thread() {
		return thread;
	}

	public boolean isPulling() {
		return thread.isSchedule(pollTask);
	}

	public void setPulling(boolean enable) {

		if (enable) {
			startPulling();
		} else {
			stopPulling();
		}
	}

	public void startPulling() {
		thread.schedule(pollTask);
	}

	public void stopPulling() {
		thread.unschedule(pollTask);
	}

	@Override
	public IDevice.Status getStatus() {
		return status;
	}

	/**
	 * Every status passed here is followed by teardown; use _setStatus to change the status
	 * without disposing.
	 */
	protected void setStatus(IDevice.Status status) {
		_setStatus(status);
		// Sockets are removed while observers are still attached, so socket observers receive each
		// CLOSE_SOCKET event before dispose clears the subjects.
		removeAllSockets();
		notifyDeviceEvent(DeviceEvent.TO_DISPOSE);
		dispose();
	}

	protected void _setStatus(IDevice.Status status) {
		this.status = status;
	}

	@Override
	public List<T> getSlaveSockets() {
		return Collections.unmodifiableList(slaves);
	}

	@Override
	public void removeSocket(T socket) {
		// The CLOSE_SOCKET event is sent even when the socket was not in the list.
		slaves.remove(socket);
		notifySocketClose(socket);
	}

	@Override
	public void removeAllSockets() {
		// Iterates a copy because removeSocket changes slaves, and ArrayList.forEach over the live
		// list would throw ConcurrentModificationException.
		new ArrayList<>(slaves).forEach(o -> removeSocket(o));
	}

	@Override
	public void attachSocketObserver(IObserver<OnMasterSocketEvent<T>> observer) {
		obsSocket.attach(observer);
	}

	@Override
	public void detachSocketObserver(IObserver<OnMasterSocketEvent<T>> observer) {
		obsSocket.detach(observer);
	}

	@Override
	public void attachDeviceObserver(IObserver<DeviceEvent> observer) {
		obsMaster.attach(observer);
	}

	@Override
	public void detachDeviceObserver(IObserver<DeviceEvent> observer) {
		obsMaster.detach(observer);
	}

	protected void notifySocketFounded(T socket) {
		obsSocket.notifyObservers(new OnMasterSocketEvent<T>(OnMasterSocketEvent.FOUND_SOCKET, this, socket));
	}

	protected void notifySocketClose(T socket) {
		obsSocket.notifyObservers(new OnMasterSocketEvent<T>(OnMasterSocketEvent.CLOSE_SOCKET, this, socket));
	}

	protected void notifyDeviceEvent(int event) {
		obsMaster.notifyObservers(new DeviceEvent<>(event, this));
	}

	@Override
	public synchronized void dispose() {
		// The flag turns a second call into a no-op, and synchronized stops two threads from both
		// passing the check.
		if (!isDisposing) {
			isDisposing = true;
			thread.close();
			pollTask.disable();
			slaves.clear();
			obsMaster.clear();
			obsSocket.clear();
		}
	}
}
