/*
 * Contract for a pluggable connector that can be initialised, switched on and off, disabled and
 * refreshed periodically, and that publishes device discovery and removal events.
 */
package com.peldevan.io.connectors.api;

import com.peldevan.core.observer.IObservable;
import com.peldevan.core.scope.pf.IExtension;
import com.peldevan.io.connectors.ConnectorExcaption;

public interface IConnectorDriver extends IExtension, IObservable<ConnectorDeviceEvent> {

	void initConnector() throws ConnectorExcaption;

	void activate();

	void deactivate();

	void disable();

	void refreshTask();

}
