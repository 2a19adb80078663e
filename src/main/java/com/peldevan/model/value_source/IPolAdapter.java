/*
 * Read and write contract over a given slave socket, where extend carries a tag from the caller.
 */
package com.peldevan.model.value_source;

import com.peldevan.io.devices.sockets.ISlaveSocket;

public interface IPolAdapter<S extends ISlaveSocket>{

    void read(S socket, String extend);
    void write(S socket, String extend);
}
