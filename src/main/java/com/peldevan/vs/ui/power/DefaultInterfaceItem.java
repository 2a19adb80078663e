package com.peldevan.vs.ui.power;

import com.peldevan.io.protocols.pmbus.IPMBusMaster;
import com.peldevan.vs.ui.common.SimpleNodeContent;

/**
 * Power interface item for a PMBus master. Its node skin is built once and then reused.
 */
public class DefaultInterfaceItem extends PowerInterfaceItem<IPMBusMaster> {

	/**
	 * Simple HDD PMBus master device node
	 */
	public class DefaultPowerInterfaceNode extends PowerInterfaceNode {

		/**
		 * Simple HDD PMBus master device node content
		 */
		private SimpleNodeContent content;

		/**
		 * Basic construction procedure
		 */
		public DefaultPowerInterfaceNode(PowerInterfaceItem item) {
			// The label comes from the enclosing item's model name, not from the item argument.
			super(item);

			// ---- UI

			// Override icon
			content = new SimpleNodeContent(DefaultInterfaceItem.this.getModel().getName(),
					"fa-hdd-o");
			// slavesBadge sits in the content's control space, beside the label.
			content.getControlSpace()
					.getChildren().addAll(slavesBadge);

			// Pass as master content
			getRoot().getChildren().add(content);
		}
	}

	/**
	 * Built by the first getNodeSkin call and returned unchanged by every later call.
	 */
	private DefaultPowerInterfaceNode node;

	// ########## LOGICAL

	/**
	 * Basic construction procedure
	 */
	public DefaultInterfaceItem(IPMBusMaster model) {
		super(model);
	}

	// ###### RUNTIME

	@Override
	public PowerInterfaceNode getNodeSkin() {
		// Check
		if(node == null) {
			// Build
			node = new DefaultPowerInterfaceNode(this);
		}

		// Provide
		return node;
	}
}
