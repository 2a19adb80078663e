/*
 * Marker subtype of ISlaveSocket with no members, marked deprecated.
 */
package com.peldevan.io.devices.sockets;

@Deprecated
public interface ISingleSlaveSocket extends ISlaveSocket {

}
