/*
 * Covers the PMBus rules with hand-written doubles. The tests check device identifiers matched
 * with masks, a device service that asks its resolvers in list order, and a master whose bus scan
 * adds and closes slave sockets. They also check argument rules on requests and the command table
 * lookup. The resolver and master doubles answer fixed values or throw on demand, so a test can
 * switch between success and failure between calls.
 */
package com.peldevan.io.protocols.pmbus;

import static org.junit.jupiter.api.Assertions.*;

import com.peldevan.core.scope.AppScope;
import com.peldevan.io.connectors.api.ConnectorDeviceEvent;
import com.peldevan.io.power.PowerDevice;
import com.peldevan.io.protocols.pmbus.resolver.PMBusStandardIDResolver.PMBusDeviceIdentifier;
import com.peldevan.io.virtual.VirtualPMBusMaster;
import com.peldevan.io.virtual.VirtualPMBusSocket;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PMBusRulesTest {

    /**
     * Configuration is loaded once, before any master or service is created.
     */
    @BeforeAll
    static void config() {
        AppScope.loadConfig();
    }

    /** Resolver double returning a fixed answer, or throwing when given none. */
    static class FixedResolver implements PMBusDeviceService.PMBusDeviceResolver {
        final IPMBusDevice answer;
        final boolean fail;

        /**
         * answer is returned as is, null included; with fail set, resolve throws with the message
         * broken, which the service test expects in its error event.
         */
        FixedResolver(IPMBusDevice answer, boolean fail) {
            this.answer = answer;
            this.fail = fail;
        }

        public String getName() { return "fixed"; }
        public IPMBusDevice resolve(IPMBusSocket s) {
            if (fail) throw new IllegalStateException("broken");
            return answer;
        }
        public List<PMBusDeviceIdentifier> createIdentifiers() { return List.of(); }
        public PowerDevice createDevice(PMBusDeviceIdentifier id) { return null; }
        public void fillVirtualRam(PMBusDeviceIdentifier id, VirtualPMBusSocket.Ram ram) { }
    }

    /** Master double whose bus scan answers the given addresses or fails. */
    static class ScanMaster extends APMBusMaster {
        /**
         * Starts empty; tests set answer and fail between scans.
         */
        Integer[] answer = {};
        boolean fail;

        public Integer[] scanI2CBus() throws PMBusException {
            if (fail) throw new PMBusException("bus down");
            return answer;
        }
        /**
         * The ranged overload ignores its limits and gives the same result as the full scan.
         */
        public Integer[] scanI2CBus(byte l, byte h) throws PMBusException { return scanI2CBus(); }
        public String getName() { return "scan"; }
        public String getDescription() { return "scan"; }
        public PMBusRecord exe(PMBusRequest r) { return null; }
        public PMBusGroupRecord group(PMBusGroupRequest r) { return null; }
    }

    @Test
    void identifierMasks() {
        // Without masks both device id and revision must match exactly, so revision 0x11 fails
        // against 0x10.
        assertTrue(new PMBusDeviceIdentifier("a", "A", 0x1234, 0x10).match(0x1234, 0x10));
        assertFalse(new PMBusDeviceIdentifier("a", "A", 0x1234, 0x10).match(0x1234, 0x11));
        // The last two arguments are masks: 0x1234 masked with 0xFF00 gives 0x1200, which matches,
        // and a zero revision mask lets 0x99 through; 0x1334 masks to 0x1300 and fails.
        assertTrue(new PMBusDeviceIdentifier("a", "A", 0x1200, 0x10, 0xFF00, 0).match(0x1234, 0x99));
        assertFalse(new PMBusDeviceIdentifier("a", "A", 0x1200, 0x10, 0xFF00, 0).match(0x1334, 0x10));
    }

    @Test
    void resolveDeviceOrder() {
        VirtualPMBusMaster master = new VirtualPMBusMaster(99);
        VirtualPMBusSocket socket = master.createSocket();
        PMBusDeviceService service = new PMBusDeviceService();
        // The service learns of the master from a discovered event before it is attached with a
        // listener that collects its events.
        service.onDeviceEvent(ConnectorDeviceEvent.discovered(master));
        List<PMBusDeviceService.PMBusServiceEvent> events = new ArrayList<>();
        service.attachToMaster(master, events::add);
        IPMBusDevice first = new UnknownPMBusDevice(socket, "first");

        // The descriptor list is changed in place, so clearing and refilling it replaces the
        // resolvers the service consults.
        service.getPmBusDescriptors().clear();
        service.getPmBusDescriptors().addAll(List.of(new FixedResolver(null, false), new FixedResolver(first, false),
                new FixedResolver(new UnknownPMBusDevice(socket, "second"), false)));
        // The first resolver answers null and is passed over; the second answers first, which is
        // returned although a third would also answer.
        assertSame(first, service.resolveDevice(socket));

        service.getPmBusDescriptors().clear();
        service.getPmBusDescriptors().add(new FixedResolver(null, false));
        // When every resolver answers null, the service still returns a device, named Unresolved.
        assertEquals("Unresolved", service.resolveDevice(socket).name());

        // A throwing resolver placed first makes resolveDevice return null and report an error
        // event carrying the exception message.
        service.getPmBusDescriptors().add(0, new FixedResolver(null, true));
        assertNull(service.resolveDevice(socket));
        assertTrue(events.get(0).isError());
        assertEquals("broken", events.get(0).getMessage());
        master.dispose();
    }

    @Test
    void scanAddsAndClosesSockets() {
        ScanMaster master = new ScanMaster();
        List<String> seen = new ArrayList<>();
        // Each socket event is logged as event code@address in decimal, so 0x40 and 0x41 show as
        // 64 and 65.
        master.attachSocketObserver(e -> seen.add(e.getEvent() + "@" + e.getSlave().getAddress()));

        master.answer = new Integer[]{0x40, 0x41};
        master.callScanSocketTask();
        // Both found addresses add a socket with event code 0.
        assertEquals(List.of("0@64", "0@65"), seen);

        master.fail = true;
        // A failing scan leaves the two sockets in place.
        master.callScanSocketTask();
        assertEquals(2, master.getSlaveSockets().size());

        master.fail = false;
        master.answer = new Integer[]{0x41};
        master.callScanSocketTask();
        // 0x40 is no longer answered, so its socket is closed with event code 1 and only 65
        // remains.
        assertEquals(List.of("0@64", "0@65", "1@64"), seen);
        assertEquals(65, master.getSlaveSockets().get(0).getAddress());
        master.dispose();
    }

    @Test
    void requestChecksAndCommandTable() {
        // Address 256 is refused by build.
        assertThrows(IllegalArgumentException.class, () -> PMBusRequest.build(256));
        PMBusGroupRequest group = PMBusGroupRequest.build(new int[]{0x40, 0x41});
        // A group of two addresses needs one data row per address: one row throws, two rows are
        // kept.
        assertThrows(IllegalArgumentException.class, () -> group.txData(new byte[][]{{0x01}}));
        assertEquals(2, group.txData(new byte[][]{{0x01}, {0x02}}).txData().length);
        // 0x98 maps to the revision command, while 0xDD has no entry and gives null.
        assertEquals(PMBus_1_3.PMBUS_REVISION, PMBus_1_3.get((byte) 0x98));
        assertNull(PMBus_1_3.get((byte) 0xDD));
    }
}
