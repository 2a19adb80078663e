/*
 * Checks that a virtual PMBus socket takes its address from its master and that its RAM keeps
 * written bytes. A write of command plus data is read back by the same command, an unwritten
 * command reads zeros, and a read length of zero returns no bytes.
 */
package com.peldevan.io.virtual;

import static org.junit.jupiter.api.Assertions.*;

import com.peldevan.core.scope.AppScope;

import org.junit.jupiter.api.Test;

class VirtualPMBusSocketTest {

    @Test
    void ramKeepsWrittenBytes() throws Exception {
        AppScope.loadConfig();
        VirtualPMBusMaster master = new VirtualPMBusMaster(98);
        VirtualPMBusSocket socket = master.createSocket();
        master.addSlaveDevice(socket);
        // the next free address is handed out until the socket is added
        assertEquals(0x10, socket.getAddress());
        assertEquals(0x11, master.createSocket().getAddress());

        // Writes 0x34, 0x12 under command 0x21 with nothing to read; a two-byte read then returns
        // them in the same order.
        socket.execute(new byte[]{0x21, 0x34, 0x12}, 0);
        assertArrayEquals(new byte[]{0x34, 0x12}, socket.execute(new byte[]{0x21}, 2).get());
        assertArrayEquals(new byte[]{0x00, 0x00}, socket.execute(new byte[]{0x22}, 2).get());
        assertEquals(0, socket.execute(new byte[]{0x21}, 0).get().length);
        master.dispose();
    }
}
