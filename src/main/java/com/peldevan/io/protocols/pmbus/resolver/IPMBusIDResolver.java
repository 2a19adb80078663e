/*
 * Contract for mapping a socket to an identifier of type T, chosen from the list that
 * getIdentifiers exposes.
 */
package com.peldevan.io.protocols.pmbus.resolver;

import com.peldevan.io.protocols.pmbus.IPMBusSocket;

import java.util.List;

public interface IPMBusIDResolver<T> {
    T resolver(IPMBusSocket socket);
    List<T> getIdentifiers();
}
