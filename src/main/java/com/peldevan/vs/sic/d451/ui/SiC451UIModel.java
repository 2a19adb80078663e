/*
 * PMBus device UI model for a SiC45x that keeps the base behaviour and supplies the SiC config
 * file filter matching "*.sicConfig". SiC451NavView also uses this filter for its load and save
 * dialogs, and SiC45xConfigUIModel returns the same filter.
 */
package com.peldevan.vs.sic.d451.ui;

import com.peldevan.vs.sic.d451.SiC45x;
import com.peldevan.vs.ui.power.pmbus.APMBusDeviceUIModel;

import javafx.stage.FileChooser;

public class SiC451UIModel extends APMBusDeviceUIModel<SiC45x>
{
    public static final FileChooser.ExtensionFilter SIC_CONFIG_FILE_EXTENSION = new FileChooser.ExtensionFilter(
            "SIC Config", new String[] { "*.sicConfig" });

    public SiC451UIModel(SiC45x c45x)
    {
        super(c45x);

    }

    @Override
    protected void handleStatusChange()
    {
        super.handleStatusChange();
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
