/*
 * A socket-less SiC45x configuration device with one power rail; its config model and value-source
 * container are injected by field name from SiCPMBusDeviceResolver.createDevice and stay null
 * until then.
 */
package com.peldevan.vs.sic.d451;

import com.peldevan.io.power.PowerDevice;
import com.peldevan.io.power.Rail;
import com.peldevan.model.config.ConfigModel;
import com.peldevan.model.config.IConfigModel;
import com.peldevan.model.device.IConfigDevice;
import com.peldevan.model.value_source.IValueSourceContainer;
import com.peldevan.model.value_source.impl.PMBusValueSourceContainer;
import com.peldevan.model.value_source.impl.pmbus.APMBusValueSource;

public class SiC45xConfigDevice extends PowerDevice implements IConfigDevice {
    private ConfigModel cm;
    private PMBusValueSourceContainer vsc;

    private String name = "SiC45x";
    /**
     * Stays empty when the instance is created through the name-only or no-arg constructor.
     */
    private String desc = "";

    /**
     * Every constructor chains here, so each instance has exactly one rail, "Rail 1", bound to the
     * keys ton_delay, ton_rise, toff_delay and toff_fall under sequencing.
     */
    public SiC45xConfigDevice() {
        createRail(new Rail(this, "Rail 1"
                , "sequencing.ton_delay", "sequencing.ton_rise"
                , "sequencing.toff_delay", "sequencing.toff_fall"));
    }

    public SiC45xConfigDevice(String name) {
        this(name, "");
    }

    public SiC45xConfigDevice(String name, String desc) {
        this();
        this.name = name;
        this.desc = desc;
    }

    @Override
    public IConfigModel cm() {
        return cm;
    }

    @Override
    public IValueSourceContainer<APMBusValueSource<?>> valueContainer() {
        return vsc;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public String getDescription() {
        return desc;
    }
}
