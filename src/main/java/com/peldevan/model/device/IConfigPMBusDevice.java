/*
 * Joins the configuration-device contract with the PMBus device one, adds a monitor model, and
 * makes clearFaults and storeUserAll do nothing by default.
 */
package com.peldevan.model.device;

import com.peldevan.io.protocols.pmbus.IPMBusDevice;
import com.peldevan.model.config.MonitorModel;

public interface IConfigPMBusDevice extends IConfigDevice<IPMBusDevice>, IPMBusDevice
{
    MonitorModel getMonitorModel();

    @Override
    default void clearFaults()
    {

    }

    @Override
    default void storeUserAll() throws Exception
    {
    }
}
