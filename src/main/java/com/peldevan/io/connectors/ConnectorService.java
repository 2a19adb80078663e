/*
 * Root service that gathers connector drivers through ServiceLoader and device services from the
 * plugin manager, then passes each device event from the drivers to the matching device services
 * and to its own observers. load collects both lists, runs init and builds a one-second task that
 * calls refreshTask on every driver. start attaches this service as observer to each driver and
 * schedules that task; stop unschedules it, then disables and detaches the drivers. A discovered
 * device is watched, and its TO_DISPOSE event becomes a REMOVED event sent the same way. load must
 * run before start, since scanTask is null until then.
 */
package com.peldevan.io.connectors;

import com.peldevan.core.concurrent.AppScheduledTask;
import com.peldevan.core.concurrent.AppTaskPoolService;
import com.peldevan.core.observer.IObserver;
import com.peldevan.core.observer.impl.Subject;
import com.peldevan.core.scope.AppScope;
import com.peldevan.core.scope.annotations.Service;
import com.peldevan.core.scope.exceptions.ServiceException;
import com.peldevan.core.scope.services.IRootService;
import com.peldevan.io.connectors.api.ConnectorDeviceEvent;
import com.peldevan.io.connectors.api.IConnectorDriver;
import com.peldevan.io.devices.DeviceEvent;
import com.peldevan.io.devices.IDevice;
import com.peldevan.io.devices.IDeviceService;

import java.util.LinkedList;
import java.util.List;
import java.util.ServiceLoader;

@Service(name = "Connector")
public class ConnectorService extends Subject<ConnectorDeviceEvent> implements IRootService, IObserver<ConnectorDeviceEvent> {
	private List<IConnectorDriver> connectors = new LinkedList<>();
	private List<IDeviceService> deviceServices = new LinkedList<>();
	private AppScheduledTask scanTask;

	/**
	 * Watches discovered devices and acts only on TO_DISPOSE, which it turns into a REMOVED event
	 * through removeDevice.
	 */
	private IObserver<DeviceEvent> devicesObserver = event -> {
		if (event.getEvent() == DeviceEvent.TO_DISPOSE) {
			removeDevice(event.getDevice());
		}
	};

	@Override
	public void load() throws ServiceException {
		for (IConnectorDriver driver : ServiceLoader.load(IConnectorDriver.class)) {
			connectors.add(driver);
		}
		deviceServices.addAll(AppScope.pluginManager().getExtensions(IDeviceService.class));



		init();
		this.scanTask = new AppScheduledTask(1000L) {
			@Override
			public void call() {
				ConnectorService.this.connectors.forEach(driver -> driver.refreshTask());
			}
		};
	}


	@Override
	public String getName() {
		return "Connector";
	}

	@Override
	public String getVersion() {
		return "1.0.0";

	}

	@Override
	public void init() {
		// A failure is printed and the driver stays in the list, so a driver whose initConnector
		// threw is still attached and refreshed later.
		connectors.forEach(driver -> {
			try {
				driver.initConnector();
			} catch (ConnectorExcaption excaption) {
				excaption.printStackTrace();
			}
		});
	}

	@Override
	public void destroy() {
		// stop comes first so the scan task is unscheduled and the drivers detached before any
		// driver is disposed.
		stop();
		this.connectors.forEach(driver -> driver.dispose());
	}

	@Override
	public void start() {
		connectors.forEach(driver -> driver.attach(this));
		AppScope.get(AppTaskPoolService.class).schedule(scanTask);
	}

	@Override
	public void stop() {
		AppScope.get(AppTaskPoolService.class).unschedule(scanTask);
		connectors.forEach(driver -> {
			driver.disable();
			driver.detach(this);
		});
	}

	@Override
	public void update(ConnectorDeviceEvent event) {

		for (IDeviceService service : deviceServices) {
			// A service gets the event only if the device's runtime class is its service type or a
			// subtype of it; a service typed for a master device gets events for every subclass of
			// that device.
			if (service.getServiceType().isAssignableFrom(event.getDevice().getClass())) service.onDeviceEvent(event);
		}
		// Observation starts on discovery and ends on removal, so a device's TO_DISPOSE reaches
		// devicesObserver only between those two events.
		if (event.event == ConnectorDeviceEvent.DEVICE_EVENT.DISCOVERED) {
			event.getDevice().attachDeviceObserver(devicesObserver);
		} else if (event.event == ConnectorDeviceEvent.DEVICE_EVENT.REMOVED) {
			event.getDevice().detachDeviceObserver(devicesObserver);
		}
		notifyObservers(event);
	}

	/**
	 * Unlike update, this does not detach devicesObserver. It runs from inside the device's own
	 * TO_DISPOSE notification.
	 */
	public void removeDevice(IDevice device) {
		ConnectorDeviceEvent event = new ConnectorDeviceEvent(device, ConnectorDeviceEvent.DEVICE_EVENT.REMOVED);

		for (IDeviceService service : deviceServices) {
			if (service.getServiceType().isAssignableFrom(device.getClass())) service.onDeviceEvent(event);
		}
		notifyObservers(event);
	}
}
