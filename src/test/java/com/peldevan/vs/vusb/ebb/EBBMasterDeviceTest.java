/*
 * Tests the eBB bus master's group command against a board double, and checks that the USB plugin
 * reports no events when no board is present.
 */
package com.peldevan.vs.vusb.ebb;

import static org.junit.jupiter.api.Assertions.*;

import com.peldevan.core.scope.AppScope;
import com.peldevan.io.protocols.i2c.II2CRecord.STATUS;
import com.peldevan.io.protocols.pmbus.PMBusGroupRequest;
import com.peldevan.usb.ebb.EBBDevice;
import com.peldevan.usb.ebb.EBBException;
import com.peldevan.vs.vusb.VUsbPlugin;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class EBBMasterDeviceTest {

    @Test
    void groupDecodesEachAddressStatus() {
        AppScope.loadConfig();
        // board double: answers the group command with one status per address, fails the rest
        EBBDevice board = new EBBDevice(null) {
            @Override
            public synchronized byte[] transaction(byte[] out) throws EBBException {
                if (out[0] == COMMAND_PMBUS_GROUP) return new byte[]{out[0], 0x00, 0x00, 0x02, 0x06};
                throw new EBBException("no board");
            }
        };
        EBBMasterDevice master = new EBBMasterDevice(board) {
            @Override
            public String getDescription() {
                return "VCB[test]";
            }
        };
        // Three addresses go in and three statuses come out, in address order: the reply bytes
        // after the echo must decode to OK, NACK and BAD_PEC.
        PMBusGroupRequest request = PMBusGroupRequest.build(new int[]{0x40, 0x41, 0x42}).txData(new byte[]{0x01, (byte) 0x80});
        assertArrayEquals(new STATUS[]{STATUS.OK, STATUS.NACK, STATUS.BAD_PEC}, master.group(request).statuses());
        // The master's thread is closed so that it does not outlive the test.
        master.thread().close();
    }

    @Test
    void usbDriverFindsNoBoard() throws Exception {
        AppScope.loadConfig();
        VUsbPlugin plugin = new VUsbPlugin();
        List<Object> events = new ArrayList<>();
        plugin.attach(events::add);
        plugin.initConnector();
        plugin.refreshTask();
        // With no board attached, a refresh fires no events to the attached listener.
        assertTrue(events.isEmpty());
        plugin.dispose();
    }
}
