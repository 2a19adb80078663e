/*
 * Wraps an EBBMasterDevice as a power-interface item, creating one EBBUIModel in the constructor
 * and handing it to the EBBPowerInterfaceNode through getUiModel.
 */
package com.peldevan.vs.vusb.ebb.ui;

import com.peldevan.vs.ui.power.PowerInterfaceItem;
import com.peldevan.vs.ui.power.PowerInterfaceNode;
import com.peldevan.vs.vusb.ebb.EBBMasterDevice;

public class EBBInterfaceItem extends PowerInterfaceItem<EBBMasterDevice>
{
    private EBBUIModel uiModel;
    private EBBPowerInterfaceNode node;
    
    public EBBInterfaceItem(EBBMasterDevice device)
    {
        super(device);
        uiModel = new EBBUIModel(device);
    }
    
    @Override
    public PowerInterfaceNode getNodeSkin()
    {
        // The node is built on first request and then reused. Its constructor calls getUiModel, so
        // it relies on uiModel already being set, which the constructor does.
        if (node == null) {
            node = new EBBPowerInterfaceNode(this);
        }
        return node;
    }
    
    public EBBUIModel getUiModel()
    {
        return uiModel;
    }
    
    @Override
    public void dispose()
    {
        
    }
    
}
