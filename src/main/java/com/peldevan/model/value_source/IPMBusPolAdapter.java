/*
 * Fixes the generic read/write adapter contract to PMBus sockets as its socket type.
 */
package com.peldevan.model.value_source;

import com.peldevan.io.protocols.pmbus.IPMBusSocket;

public interface IPMBusPolAdapter extends IPolAdapter<IPMBusSocket> {

}
