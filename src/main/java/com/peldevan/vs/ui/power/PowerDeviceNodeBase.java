/*
 * Serves as FXML code-behind and root for the device skins: the loader injects the header labels,
 * panes, color rectangle, menu button and context menu into the annotated fields, and initialize
 * then sets the base style class and opens the shared context menu at the pointer on any
 * context-menu request over the node.
 */
package com.peldevan.vs.ui.power;

import com.jfoenix.controls.JFXButton;

import de.saxsys.mvvmfx.FxmlViewModeless;

import javafx.fxml.FXML;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Rectangle;

/*
 * Controller class for handling custom UI part: PowerDeviceNode
 */
public class PowerDeviceNodeBase extends StackPane implements FxmlViewModeless {
	private static final String STYLE_CLASS_DEVICE_BASE_SKIN = "device-node-base";
	@FXML
	protected HBox header;
	@FXML
	protected Label nameLabel;
	@FXML
	protected Label addressLable;
	@FXML
	protected Label additionalLabel;
	@FXML
	private JFXButton menuBtn;
	@FXML
	protected ContextMenu contextMenu;
	@FXML
	protected HBox controlPane;
	@FXML
	protected StackPane telemetryPane;
	@FXML
	protected VBox footerPane;
	@FXML
	protected Rectangle colorCode;
	
	
	@FXML
	public void initialize() {
		getStyleClass().setAll(STYLE_CLASS_DEVICE_BASE_SKIN);
		
		setOnContextMenuRequested(event -> contextMenu.show(PowerDeviceNodeBase.this, event.getScreenX(), event.getScreenY()));
		
	}
	
	@FXML
	void showMenu(final MouseEvent event) {
		// Only a primary-button click opens the menu, anchored to the menu button at the click
		// position.
		if (event.getButton() == MouseButton.PRIMARY) {
			contextMenu.show(menuBtn, event.getScreenX(), event.getScreenY());
		}
	}
}
