/*
 * Checks EModel's connection rules and the calculation order ElementTreeBuilder derives from
 * elements and wires. Power devices come from the first identifier of the SiC PMBus resolver, and
 * ports are looked up by name. The tests rely on supply "output" feeding a device's "Vin" and on
 * one device's "Rail 1 PG" feeding another's "Rail 1 EN".
 */
package com.peldevan.datamodel;

import static org.junit.jupiter.api.Assertions.*;

import com.peldevan.datamodel.engines.ElementTreeBuilder;
import com.peldevan.system.core.elements.PinControlElement;
import com.peldevan.system.core.elements.PowerDeviceElement;
import com.peldevan.system.core.elements.PowerSupplyElement;
import com.peldevan.system.core.elements.ProbeElement;
import com.peldevan.vs.sic.SiCPMBusDeviceResolver;

import java.util.List;

import org.junit.jupiter.api.Test;

class EModelTest {

    /**
     * Each call makes a new device element from the resolver's first identifier.
     */
    static PowerDeviceElement powerDevice() {
        SiCPMBusDeviceResolver resolver = new SiCPMBusDeviceResolver();
        return new PowerDeviceElement(resolver.createDevice(resolver.createIdentifiers().get(0)));
    }

    @Test
    void connectionRules() {
        EModel model = new EModel();
        PowerSupplyElement supply = new PowerSupplyElement();
        PinControlElement pin = new PinControlElement();
        PowerDeviceElement a = powerDevice(), b = powerDevice();
        List.of(supply, pin, a, b).forEach(model::addElement);

        // IN/OUT given in either order becomes OUT -> IN
        Connection c = model.addConnection(a.getPort("Vin"), supply.getPort("output"));
        assertSame(supply.getPort("output"), c.from());
        assertSame(a.getPort("Vin"), c.to());

        // Each rejected pair makes createConnection return null rather than throw.
        assertNull(model.createConnection(supply.getPort("output"), a.getPort("Vin")));          // duplicate
        assertNull(model.createConnection(a.getPort("Rail 1 PG"), a.getPort("Rail 1 EN")));      // same element
        assertNull(model.createConnection(pin.getPort("output"), b.getPort("Vin")));             // incompatible values
        assertNull(model.createConnection(pin.getPort("output"), supply.getPort("output")));     // two outputs
        assertNull(model.createConnection(new ProbeElement().getPort("P1"), supply.getPort("output"))); // not in model

        model.removeElement(pin);
        // With pin removed, A's PG may drive B's EN.
        assertNotNull(model.addConnection(a.getPort("Rail 1 PG"), b.getPort("Rail 1 EN")));
        // B's PG to A's EN would close a loop with the A to B connection just added.
        assertFalse(model.checkConnection(b.getPort("Rail 1 PG"), a.getPort("Rail 1 EN")));      // cycle
        // Two remain: supply to A's Vin, and A's PG to B's EN; pin had none.
        assertEquals(2, model.getConnections().size());
    }

    @Test
    void flowOrderSourcesFirst() {
        PowerSupplyElement s = new PowerSupplyElement();
        PowerDeviceElement a = powerDevice(), b = powerDevice();
        ProbeElement probe = new ProbeElement();
        List<Element> elements = List.of(b, probe, a, s);

        // S feeds A and B, A feeds B: S, A, B
        List<Connection> wires = List.of(new WireConnection(s.getPort("output"), a.getPort("Vin")),
                new WireConnection(s.getPort("output"), b.getPort("Vin")),
                new WireConnection(a.getPort("Rail 1 PG"), b.getPort("Rail 1 EN")));
        // Elements are given as B, A, S, yet the order is S, A, B, so the input order does not
        // decide it.
        var r = ElementTreeBuilder.calculateOrder(List.of(b, a, s), wires, null);
        assertTrue(r.isReady());
        assertEquals(List.of(s, a, b), r.calculationOrder());

        // A and B feed each other: not ready, the message names the cycle
        wires = List.of(new WireConnection(a.getPort("Rail 1 PG"), b.getPort("Rail 1 EN")),
                new WireConnection(b.getPort("Rail 1 PG"), a.getPort("Rail 1 EN")),
                new WireConnection(b.getPort("Rail 1 PG"), probe.getPort("P1")));
        // The probe hangs off B, which lies inside the A-B loop, so no element can be ordered.
        r = ElementTreeBuilder.calculateOrder(elements, wires, null);
        assertFalse(r.isReady());
        assertTrue(r.msg().startsWith("Cycle"), r.msg());
        // On a cycle the order is empty rather than partial.
        assertTrue(r.calculationOrder().isEmpty());
        assertTrue(ElementTreeBuilder.containsCycle(elements, wires));

        // no roots at all
        assertFalse(ElementTreeBuilder.calculateOrder(List.of(), List.of(), null).isReady());
    }
}
