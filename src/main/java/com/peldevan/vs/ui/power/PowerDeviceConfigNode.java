/*
 * Builds the skin for a configuration-only device by loading the PowerDeviceNodeBase FXML with
 * that object as code-behind and root, filling the header from the item's UI model, collapsing the
 * control, telemetry and footer panes, and filling the context menu with config file actions and a
 * remove entry. Every menu action forwards to the UI model taken from the item in the constructor,
 * so that field is set before any menu entry can fire.
 */
package com.peldevan.vs.ui.power;

import com.peldevan.core.scope.AppScope;
import com.peldevan.vs.ui.power.pmbus.AConfigDeviceUIModel;

import de.saxsys.mvvmfx.FluentViewLoader;

import javafx.event.ActionEvent;
import javafx.scene.Parent;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;

public class PowerDeviceConfigNode<T extends PowerDeviceConfigItem> extends APowerDeviceNode<T> {
	PowerDeviceNodeBase base;
	
	private AConfigDeviceUIModel model;
	
	/**
	 * Creates the UI representation for a device element.
	 *
	 * @param item the {@link PowerDeviceConfigItem} to instantiate the skin.
	 */
	public PowerDeviceConfigNode(T item) {
		super(item);
		// Read once here; the menu handlers later call this field, not the item.
		model = item.getUiModel();
		
		base = new PowerDeviceNodeBase();
		Parent view = FluentViewLoader.fxmlView(PowerDeviceNodeBase.class).codeBehind(base).root(base).load().getView();
		getRoot().getChildren().add(view);
		
		base.colorCode.setFill(model.getColorCode());
		// The fill is seeded from the model first, and from then on the model's color follows the
		// rectangle's fill.
		model.colorCodeProperty().bind(base.colorCode.fillProperty());
		
		base.nameLabel.setText(model.getDevice().name());
		base.additionalLabel.setText(model.getDevice().getDescription());
		
		// Zero preferred, maximum and minimum sizes plus hidden visibility keep the three unused
		// panes from taking any space, so only the header shows.
		base.controlPane.setPrefSize(0, 0);
		base.telemetryPane.setPrefSize(0, 0);
		base.footerPane.setPrefSize(0, 0);
		base.controlPane.setMaxSize(0, 0);
		base.telemetryPane.setMaxSize(0, 0);
		base.footerPane.setMaxSize(0, 0);
		base.controlPane.setMinSize(0, 0);
		base.telemetryPane.setMinSize(0, 0);
		base.footerPane.setMinSize(0, 0);
		base.controlPane.setVisible(false);
		base.telemetryPane.setVisible(false);
		base.footerPane.setVisible(false);
		
		createMenu();
	}
	
	private void createMenu() {
		MenuItem loadConfigItem = new MenuItem("Load Config ...");
		loadConfigItem.setOnAction((ActionEvent event) -> {
			model.loadConfig(event);
		});
		
		MenuItem loadBinariesItem = new MenuItem("Load Binaries ...");
		loadBinariesItem.setOnAction((ActionEvent event) -> {
			model.loadBinariesConfig(event);
		});
		
		MenuItem saveConfigItem = new MenuItem("Save Config ...");
		saveConfigItem.setOnAction((ActionEvent event) -> {
			model.saveConfig(event);
		});
		
		MenuItem exportConfigItem = new MenuItem("Export Config ...");
		exportConfigItem.setOnAction((ActionEvent event) -> {
			model.exportConfig(event);
		});
		
		MenuItem removeItem = new MenuItem("Remove");
		removeItem.setOnAction((ActionEvent event) -> {
			// Removal goes through the application-scoped PowerModel with the item, not through
			// the UI model.
			AppScope.get(PowerModel.class).removeConfigDevice(item);
		});
		base.contextMenu.getItems().addAll(loadConfigItem, loadBinariesItem, saveConfigItem, exportConfigItem, new SeparatorMenuItem(), removeItem);
	}
	
	@Override
	public void dispose() {
		super.dispose();
	}
}
