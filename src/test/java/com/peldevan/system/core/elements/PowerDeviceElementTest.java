/*
 * Builds a small power model: a supply feeds a device's Vin and a pin element drives its rail-1
 * enable. It checks the rail's power-good port, a TwinDouble of on and off times, as sequencing
 * parameters change and connections are removed.
 */
package com.peldevan.system.core.elements;

import static org.junit.jupiter.api.Assertions.*;

import com.peldevan.datamodel.Connection;
import com.peldevan.datamodel.EModel;
import com.peldevan.io.power.PowerDevice;
import com.peldevan.model.device.IConfigDevice;
import com.peldevan.system.core.values.EnablePinValue.TwinDouble;
import com.peldevan.vs.sic.SiCPMBusDeviceResolver;

import org.junit.jupiter.api.Test;

class PowerDeviceElementTest {

    @Test
    void powerGoodTimes() {
        SiCPMBusDeviceResolver resolver = new SiCPMBusDeviceResolver();
        // The device comes from the first identifier the resolver offers; its sequencing
        // parameters are requested as strings.
        IConfigDevice dev = (IConfigDevice) resolver.createDevice(resolver.createIdentifiers().get(0));
        dev.cm().getParam("sequencing.ton_delay").requestValue("2");
        dev.cm().getParam("sequencing.ton_rise").requestValue("3");
        dev.cm().getParam("sequencing.toff_delay").requestValue("4");
        dev.cm().getParam("sequencing.toff_fall").requestValue("1");

        EModel model = new EModel();
        PowerDeviceElement pde = new PowerDeviceElement((PowerDevice) dev);
        PowerSupplyElement supply = new PowerSupplyElement();
        PinControlElement pin = new PinControlElement();
        model.addElement(pde);
        model.addElement(supply);
        model.addElement(pin);
        supply.getParam("Delay").requestValue(5d);
        pin.getParam("On Delay").requestValue(7d);
        pin.getParam("Off Delay").requestValue(6d);
        Connection vin = model.addConnection(supply.getPort("output"), pde.getPort("Vin"));
        Connection en = model.addConnection(pin.getPort("output"), pde.getPort("Rail 1 EN"));

        // on = max(Vin 5, EN on 7) + 2 + 3; off = EN off 6 + 4 + 1
        assertEquals(new TwinDouble(12, 11), pde.getPort("Rail 1 PG").value());
        // a device parameter change recalculates the rail
        dev.cm().getParam("sequencing.ton_rise").requestValue("4");
        // 13 = 7 + 2 + 4 once the rise time goes from 3 to 4.
        assertEquals(new TwinDouble(13, 11), pde.getPort("Rail 1 PG").value());

        model.removeConnection(en);
        // Without EN, on = Vin 5 + 2 + 4 = 11 and off = 0 + 4 + 1 = 5; once Vin is removed too, on
        // = 0 + 2 + 4 = 6.
        assertEquals(new TwinDouble(11, 5), pde.getPort("Rail 1 PG").value());
        model.removeConnection(vin);
        assertEquals(new TwinDouble(6, 5), pde.getPort("Rail 1 PG").value());
    }
}
