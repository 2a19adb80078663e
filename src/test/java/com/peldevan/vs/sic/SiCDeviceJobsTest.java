/*
 * Runs SiC45x device jobs against the program's own service stack. A virtual PMBus master is
 * created once and attached to the PMBus device service, and the service's events go into a shared
 * queue. Each test adds its own virtual socket through addDevice. addDevice fills the socket's RAM
 * from the resolver, adds the socket to the master and takes the next queued event as the
 * resulting device. The master, service, resolver and queue are static and shared, so devices from
 * earlier tests stay on the bus, and each test checks only the device it added.
 */
package com.peldevan.vs.sic;

import static org.junit.jupiter.api.Assertions.*;

import com.peldevan.appfx.FxTestSupport;
import com.peldevan.core.scope.AppScope;
import com.peldevan.io.connectors.ConnectorService;
import com.peldevan.io.protocols.i2c.II2CRecord;
import com.peldevan.io.protocols.pmbus.PMBusDeviceService;
import com.peldevan.io.protocols.pmbus.resolver.PMBusStandardIDResolver.PMBusDeviceIdentifier;
import com.peldevan.io.virtual.VirtualConnector;
import com.peldevan.io.virtual.VirtualPMBusMaster;
import com.peldevan.io.virtual.VirtualPMBusSocket;
import com.peldevan.vs.sic.d451.SiC45x;
import com.peldevan.vs.sic.d451.SiC45xConfigDevice;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Device jobs through the program's own joins: services file, connector service, virtual master,
 * PMBus device service and the bundled sic45x.yaml.
 */
class SiCDeviceJobsTest {

    static VirtualPMBusMaster master;
    static PMBusDeviceService service;
    /**
     * Filled by the service's listener. addDevice takes one event per socket it adds, so any extra
     * event would be read by the next addDevice instead.
     */
    static final BlockingQueue<PMBusDeviceService.PMBusServiceEvent> events = new LinkedBlockingQueue<>();
    static SiCPMBusDeviceResolver resolver;

    @BeforeAll
    static void startServices() {
        // Must run before any AppScope lookup below, because the services are taken from AppScope.
        FxTestSupport.startServices();
        service = AppScope.get(PMBusDeviceService.class);
        // Takes the first registered descriptor that is a SiCPMBusDeviceResolver. orElseThrow
        // fails the setup when none is registered.
        resolver = (SiCPMBusDeviceResolver) service.getPmBusDescriptors().stream()
                .filter(r -> r instanceof SiCPMBusDeviceResolver).findFirst().orElseThrow();
        master = AppScope.get(VirtualConnector.class).addVirtualMasterDevice();
        service.attachToMaster(master, events::add);
    }

    static SiC45x addDevice(PMBusDeviceIdentifier id) throws InterruptedException {
        VirtualPMBusSocket socket = master.createSocket();
        // Puts the identity contents built from the identifier into the socket's RAM. The master's
        // poll reads them when it resolves the new slave.
        resolver.fillVirtualRam(id, socket.getRam());
        master.addSlaveDevice(socket);
        // Waits at most 5 s for the service to report the new slave. A null result means the poll
        // never reported it.
        PMBusDeviceService.PMBusServiceEvent e = events.poll(5, TimeUnit.SECONDS);
        assertNotNull(e, "no event from the master's poll");
        assertTrue(e.isAdded(), "" + e.getMessage());
        // Ties the event to this socket, because devices from earlier tests share the same master.
        assertSame(socket, e.getPmbusDevice().getSocket());
        return (SiC45x) e.getPmbusDevice();
    }

    static void waitFor(java.util.function.BooleanSupplier cond) throws InterruptedException {
        // Checks up to 50 times, 100 ms apart, so about 5 s in all. It then asserts once more, so
        // a condition that is still false fails the test.
        for (int i = 0; i < 50 && !cond.getAsBoolean(); i++) Thread.sleep(100);
        assertTrue(cond.getAsBoolean());
    }

    @Test
    void connectorServiceRoutesDeviceEvents() throws Exception {
        assertTrue(AppScope.get(VirtualConnector.class).getVirtualDevices().contains(master));
        List<String> seen = new CopyOnWriteArrayList<>();
        // Records each connector event as "<event> <description>", so the expected list below
        // fixes both the kinds of event and their order.
        AppScope.get(ConnectorService.class).attach(e -> seen.add(e.event + " " + e.device.getDescription()));
        VirtualPMBusMaster second = AppScope.get(VirtualConnector.class).addVirtualMasterDevice();
        // a master going to ERROR asks for disposal, which the service turns into REMOVED
        second.close();
        assertEquals(List.of("DISCOVERED " + second.getDescription(), "REMOVED " + second.getDescription()), seen);
    }

    @Test
    void virtualSocketResolvesToSiC45x() throws Exception {
        // Uses the identifier flagged as editor among those the resolver creates.
        PMBusDeviceIdentifier yamlId = resolver.createIdentifiers().stream().filter(PMBusDeviceIdentifier::isEditor).findFirst().orElseThrow();
        assertEquals("SiC451", addDevice(yamlId).name());
        // a revision whose low byte is 0x80 or more still gives a full block in the virtual RAM
        PMBusDeviceIdentifier highRev = new PMBusDeviceIdentifier("x", "x", yamlId.getIc_device_id(), 0x1290);
        assertEquals("SiC451", addDevice(highRev).name());
    }

    @Test
    void parameterWritesAndReadsVirtualRam() throws Exception {
        SiC45x dev = addDevice(resolver.createIdentifiers().get(0));
        VirtualPMBusSocket socket = (VirtualPMBusSocket) dev.getSocket();
        // 1.2 V in ULINEAR16 with exponent -9 is 614 = 0x0266, sent low byte first
        dev.cm().getParam("vout.command").requestValue("1.2");
        assertArrayEquals(new byte[]{0x66, 0x02}, socket.execute(new byte[]{0x21}, 2).get());
        // Writes 0x0300 = 768 to VOUT_COMMAND, low byte first. With exponent -9 that is 768 / 512
        // = 1.5 V, which the pull must bring back into the parameter.
        socket.execute(new byte[]{0x21, 0x00, 0x03}, 0);
        dev.cm().getMapping().pull();
        assertEquals(1.5, (Double) dev.cm().getParam("vout.command").value(), 1e-9);
    }

    @Test
    void monitoringUpdatesTelemetry() throws Exception {
        SiC45x dev = addDevice(resolver.createIdentifiers().get(0));
        VirtualPMBusSocket socket = (VirtualPMBusSocket) dev.getSocket();
        socket.execute(new byte[]{(byte) 0x8B, 0x00, 0x04}, 0);  // READ_VOUT = 2.0 V
        // Monitoring reads on its own thread, so the value is awaited rather than checked at once.
        dev.startMonitoring();
        try {
            assertTrue(dev.isMonitoring());
            waitFor(() -> Double.valueOf(2.0).equals(dev.getMonitorModel().getParam("monitor.vout").value()));
        } finally {
            // Stopped in finally so that the monitor does not keep polling the shared master
            // during later tests.
            dev.stopMonitoring();
        }
    }

    @Test
    void clearFaultsStoreAndRestoreSendTheirCommands() throws Exception {
        SiC45x dev = addDevice(resolver.createIdentifiers().get(0));
        List<String> log = new CopyOnWriteArrayList<>();
        // the monitor's periodic reads may interleave: only the commands' own transfers count
        master.attach((II2CRecord r) -> {
            if (!"MONITOR".equals(r.callerID())) log.add(r.callerID() + " " + r.log());
        });

        dev.clearFaults();
        waitFor(() -> log.stream().anyMatch(l -> l.startsWith("REQ->Clear faults")));

        // restore runs before the parameters are read again
        log.clear();
        dev.restoreUserAll();
        waitFor(() -> log.stream().anyMatch(l -> l.contains("VOUT_COMMAND")));
        assertTrue(log.get(0).startsWith("REQ->Restore user all"), log.toString());

        // store: clear faults, unlock, STORE_USER_ALL, then the status checks (0 in RAM = passed);
        // the restore's parameter reads may still be running
        log.clear();
        // The checks follow at once, so all of the store's requests are expected in the log by the
        // time this call returns.
        dev.storeUserAll();
        List<String> req = log.stream().filter(l -> l.startsWith("REQ->")).toList();
        assertTrue(req.get(0).startsWith("REQ->Clear faults"), req.toString());
        assertTrue(req.stream().anyMatch(l -> l.contains("STORE_USER_ALL")), req.toString());
        // Exactly five requests are expected: the store sequence may neither add a request nor
        // drop one.
        assertEquals(5, req.size(), req.toString());
    }

    @Test
    void createDeviceBuildsOfflineConfigDevice() {
        PMBusDeviceIdentifier id = resolver.createIdentifiers().get(0);
        // Builds a device from the identifier alone, with no socket or bus. The edit below takes
        // effect on the model directly.
        var dev = (SiC45xConfigDevice) resolver.createDevice(id);
        assertEquals("SiC451", dev.name());
        dev.cm().getParam("sequencing.ton_delay").requestValue("2.5");
        assertEquals(2.5, (Double) dev.cm().getParam("sequencing.ton_delay").value(), 1e-9);
        assertEquals(1, dev.rails().size());
    }
}
