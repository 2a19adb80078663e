/*
 * Checked exception whose message is prefixed with the connector's name and version, as "CONNECTOR
 * ERROR: name[version] message".
 */
package com.peldevan.io.connectors;

import com.peldevan.io.connectors.api.IConnectorDriver;

public class ConnectorExcaption extends Exception {

	private static final long serialVersionUID = 1L;

	public ConnectorExcaption(String message, IConnectorDriver connector) {
		super("CONNECTOR ERROR: " + connector.getName() + "[" + connector.getVersion() + "] " + message);
	}
}
