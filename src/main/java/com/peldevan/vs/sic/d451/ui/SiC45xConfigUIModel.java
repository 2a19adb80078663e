/*
 * UI model for a SiC45x configuration device, built on the generic config-device model. It returns
 * the same "*.sicConfig" filter as SiC451UIModel, so both kinds of item use the same file type.
 */
package com.peldevan.vs.sic.d451.ui;

import com.peldevan.vs.sic.d451.SiC45xConfigDevice;
import com.peldevan.vs.ui.power.pmbus.AConfigDeviceUIModel;

import javafx.stage.FileChooser;

public class SiC45xConfigUIModel extends AConfigDeviceUIModel<SiC45xConfigDevice>
{
    public SiC45xConfigUIModel(SiC45xConfigDevice configDevice)
    {
        super(configDevice);
    }

    @Override
    public void dispose()
    {
        super.dispose();
    }

    @Override
    public FileChooser.ExtensionFilter getConfigFileExtension()
    {
        return SiC451UIModel.SIC_CONFIG_FILE_EXTENSION;
    }
}
