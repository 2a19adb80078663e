package com.peldevan.vs.ui.power;

import com.peldevan.appfx.concurrent.AppThread;
import com.peldevan.core.observer.IObserver;
import com.peldevan.io.devices.sockets.OnMasterSocketEvent;
import com.peldevan.io.protocols.pmbus.IPMBusMaster;
import com.peldevan.io.protocols.pmbus.IPMBusSocket;
import com.peldevan.vs.ui.common.IUIItem;

import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.ReadOnlyIntegerWrapper;

/**
 * Custom view component class handling logic and backend data for the UI Interface node
 *
 * @param <T> the PMBus master implementation backing this item.
 */
public abstract class PowerInterfaceItem<T extends IPMBusMaster> implements IUIItem<T> {
	
	
	private T model;
	
	private IObserver<OnMasterSocketEvent<IPMBusSocket>> deviceListener;
	
	private ReadOnlyIntegerWrapper slaveCount;
	
	public PowerInterfaceItem(T model) {
		this.model = model;
		// The count stays 0 until the master reports its first socket event.
		slaveCount = new ReadOnlyIntegerWrapper();
		
		// Any socket event recounts all slave sockets. The update is moved to the FX thread
		// because slaveCount drives bound UI.
		deviceListener = event -> {
			AppThread.runIntoFXT(() -> slaveCount.setValue(model.getSlaveSockets().size()));
		};
		model.attachSocketObserver(deviceListener);
	}
	
	
	
	/**
	 * Gets the underlying UI controller view.
	 * This is the graphical representation that can be added to a {@link javafx.scene.layout.Pane}.
	 * @return The view (root {@link javafx.scene.layout.Region}) is a {@link PowerInterfaceNode} instance.
	 * @see javafx.scene.layout.Region
	 */
	public abstract PowerInterfaceNode getNodeSkin();
	
	@Override
	public T getModel() {
		return model;
	}
	
	public int getSlaveCount() {
		return slaveCount.get();
	}
	
	public ReadOnlyIntegerProperty slaveCountProperty() {
		return slaveCount.getReadOnlyProperty();
	}
	
	@Override
	public void dispose() {
		// The same listener instance must be detached. dispose may run only once, because a second
		// call dereferences the cleared model.
		model.detachSocketObserver(deviceListener);
		model = null;
	}
}
