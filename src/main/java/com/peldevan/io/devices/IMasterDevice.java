package com.peldevan.io.devices;

import com.peldevan.core.concurrent.AppTaskThread;
import com.peldevan.core.observer.IObserver;
import com.peldevan.io.devices.sockets.ISlaveSocket;
import com.peldevan.io.devices.sockets.OnMasterSocketEvent;

import java.util.List;

/**
 * Device owning a set of {@link ISlaveSocket}s.
 * 
 * <br> {@link #callScanSocketTask()} - should look for new
 * {@link ISlaveSocket}s in the device; it runs in the context of {@link #thread()}.
 * 
 * <br> {@link #removeSocket(ISlaveSocket socket)} - removes the socket from the
 * collection returned by {@link #getSlaveSockets()}.
 */
public interface IMasterDevice<T extends ISlaveSocket> extends IDevice {

	List<T> getSlaveSockets();

	AppTaskThread thread();

	void removeSocket(T socket);

	/**
	 * In AMasterDevice, this fires CLOSE_SOCKET for each removed socket.
	 */
	void removeAllSockets();

	/**
	 * AMasterDevice runs this on every poll of its thread and catches anything it throws.
	 */
	void callScanSocketTask();

	void attachSocketObserver(IObserver<OnMasterSocketEvent<T>> observer);

	void detachSocketObserver(IObserver<OnMasterSocketEvent<T>> observer);
}
