/*
 * Empty marker interface; implementing it requires no methods.
 */
package com.peldevan.io.protocols.pmbus;

public interface IPMBusGroupMessage {
}
