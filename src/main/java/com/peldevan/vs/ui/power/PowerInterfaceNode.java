/*
 * Shows a PMBus interface as a badge counting its slave sockets, with a pop-over that lists each
 * socket's hex address and the name of the matching device. The badge text binding depends only on
 * the item's slave count property, so the count and the pop-over list are both refreshed when that
 * count changes.
 */
package com.peldevan.vs.ui.power;

import com.jfoenix.controls.JFXBadge;
import com.peldevan.core.scope.AppScope;
import com.peldevan.io.protocols.pmbus.IPMBusMaster;
import com.peldevan.vs.ui.common.ANodeSkinSelectable;
import com.peldevan.vs.ui.util.UIHelper;

import javafx.beans.binding.Bindings;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.Region;

import org.controlsfx.control.PopOver;

/**
 * Custom view component class handling UI representation for the power interface node
 *
 * @param <T> the PMBus master implementation of the represented interface.
 */
public class PowerInterfaceNode<T extends IPMBusMaster> extends ANodeSkinSelectable<PowerInterfaceItem> {
	private PowerInterfaceItem<T> item;
	
	protected JFXBadge slavesBadge;
	
	public PowerInterfaceNode(PowerInterfaceItem<T> item) {
		super();
		this.item = item;
		
		slavesBadge = new JFXBadge(new Region(), Pos.CENTER);
		slavesBadge.setText("0");
		slavesBadge.getStyleClass().add("count-badge");
		
		PopOver over = UIHelper.createPopOver(slavesBadge, "Devices on Bus:");
		Label label = new Label();
		over.setContentNode(label);
		
		// badge shows the slave count; the pop-over lists each slave socket with its known device name
		slavesBadge.textProperty().bind(Bindings.createStringBinding(() -> {
			StringBuffer buffer = new StringBuffer();
			
			getItem().getModel().getSlaveSockets().forEach(socket -> {
				boolean found = false;
				for (PowerDeviceItem deviceItem : AppScope.get(PowerModel.class).getDevices()) {
					// Sockets are matched by reference against the devices in the
					// application-scoped PowerModel; a socket with no match is listed as
					// "Unknown", and each entry ends with its address and a line break.
					if (deviceItem.getModel().getSocket() == socket) {
						buffer.append(deviceItem.getUiModel().getDevice().name() + " : ");
						found = true;
						break;
					}
				}
				if (!found) {
					buffer.append("Unknown : ");
				}
				buffer.append(socket.hexAddressString() + "\n");
			});
			// The label text is set as a side effect of computing the badge text.
			label.setText(buffer.toString());
			return String.valueOf(getItem().getSlaveCount());
			
		}, getItem().slaveCountProperty()));
	}
	
	@Override
	public boolean requestSelection(boolean selected) {
		// Accepts every request, whatever the requested state, without changing anything.
		return true;
	}
	
	@Override
	public void dispose() {
		super.dispose();
	}
	
	@Override
	public PowerInterfaceItem<T> getSelectableContent() {
		return null;
	}
	
	public PowerInterfaceItem<T> getItem() {
		return item;
	}
}
