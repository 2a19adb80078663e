/*
 * Builds the skin for a PMBus power device on top of the PowerDeviceNodeBase FXML. The header
 * shows name, hex socket address and master name; the telemetry pane holds one column of value
 * views per probe subgroup; the control pane gets an operation toggle when the device exposes an
 * on/off parameter; and the footer lists the active status flags. All content is wired to the
 * APMBusDeviceUIModel taken from the item once in the constructor, through bindings and listeners,
 * so the view keeps following that model. The context menu forwards monitoring, PEC, fault, user
 * store and config actions to the same model.
 */
package com.peldevan.vs.ui.power;

import com.jfoenix.controls.JFXToggleButton;
import com.peldevan.appfx.concurrent.UIFeatureTask;
import com.peldevan.appfx.controls.TitleSeparator;
import com.peldevan.core.scope.AppScope;
import com.peldevan.fx.charts.timeline.probes.Probe;
import com.peldevan.model.ui.monitor.DeviceMonitorModel;
import com.peldevan.model.ui.monitor.StatusUIModel;
import com.peldevan.model.ui.monitor.TelemetryDoubleView;
import com.peldevan.model.ui.params.BoolParamViewModel;
import com.peldevan.vs.ui.UiRouter;
import com.peldevan.vs.ui.power.pmbus.APMBusDeviceUIModel;

import de.saxsys.mvvmfx.FluentViewLoader;

import java.util.LinkedHashMap;
import java.util.Map;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.css.PseudoClass;
import javafx.event.ActionEvent;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;
import javafx.scene.shape.StrokeType;
import javafx.scene.text.Text;

/**
 * <code>PowerDeviceNode</code> implements the skin of a PMBus power device with telemetry columns,
 * an operation toggle, a status footer and a context menu.
 *
 * @param <T> the generic model implementation that gets represented as skin.
 */
public class PowerDeviceNode<T extends PowerDeviceItem> extends APowerDeviceNode<T> {
	PowerDeviceNodeBase base;
	
	private APMBusDeviceUIModel model;
	
	/**
	 * Creates a new UI skin for the device backend.
	 * @param item The reference to the {@link PowerDeviceItem}.
	 */
	public PowerDeviceNode(T item) {
		super(item);
		// Assigned before the rest of the constructor and before createMenu, since both read this
		// field.
		model = item.getUiModel();
		
		base = new PowerDeviceNodeBase();
		Parent view = FluentViewLoader.fxmlView(PowerDeviceNodeBase.class).codeBehind(base).root(base).load().getView();
		getRoot().getChildren().add(view);
		base.header.getStyleClass().addAll("header", "node-header");
		
		
		base.colorCode.setFill(model.getColorCode());
		// After the fill is seeded from the model, this binding makes the model's color follow the
		// rectangle's fill.
		model.colorCodeProperty().bind(base.colorCode.fillProperty());
		
		base.nameLabel.setText(model.getDevice().name());
		base.addressLable.setText("@" + model.getDevice().getSocket().hexAddressString());
		base.additionalLabel.setText(model.getDevice().getMaster().getName());
		
		HBox box = new HBox(15.0);
		box.getStyleClass().setAll("telemetry-pane");
		
		// one telemetry column per UI subgroup, in order of first appearance
		Map<String, VBox> subMap = new LinkedHashMap<>();
		
		// Probes in subgroups A, B, A give column A with the first and third probe views, followed
		// by column B with the second.
		for (Probe probe : model.getMonModel().getProbes()) {
			// The subgroup comes from the "UI.subgroup" parameter property of the probe's provider
			// model; the cast requires every probe to be fed by a
			// DeviceMonitorModel.ParamProbeProvider, otherwise a ClassCastException ends the
			// constructor.
			String subGroup = ((DeviceMonitorModel.ParamProbeProvider) probe.getProvider()).getModel().getParamProperties().get("UI.subgroup").toString();
		
			
			if (!subMap.containsKey(subGroup)) {
				VBox column = new VBox(5.0);
				column.getStyleClass().setAll("telemetry-column");
				subMap.put(subGroup, column);
			}
			
			subMap.get(subGroup).getChildren().add(new TelemetryDoubleView(probe));
		}
		
		
		box.getChildren().addAll(subMap.values());
		setTelemetryContent(box);
		
		
		BoolParamViewModel onOffParam = model.getCmModel().getOnOffParam();
		// Devices without an on/off parameter get no toggle, leaving the control pane empty.
		if (onOffParam != null) {
			JFXToggleButton toggle = new JFXToggleButton();
			toggle.setText("Operation");
			toggle.getStyleClass().setAll("node-command");
			toggle.setSize(5.0);
			base.controlPane.getChildren().add(toggle);
			// Flipping the toggle writes the parameter value, and parameter changes move the
			// toggle.
			toggle.selectedProperty().bindBidirectional(onOffParam.getValue());
		}
		
		final Text text = new Text();
		text.textProperty().bind((ObservableValue<? extends String>) model.getMonModel().joinStatusNamePropertyProperty());
		
		
		Label statusLabel = new Label("");
		Tooltip tooltip = new Tooltip();
		statusLabel.setTooltip(tooltip);
		tooltip.textProperty().bind((ObservableValue<? extends String>) model.getMonModel().joinStatusNamePropertyProperty());
		
		Circle circle = new Circle(8);
		circle.getStyleClass().add("status-param-circle");
		
		circle.setStroke(Color.valueOf("#4c544f"));
		circle.setStrokeType(StrokeType.INSIDE);
		
		statusLabel.setGraphic(circle);
		// When the joined status turns true the "on" pseudo-class is removed from the circle, and
		// when it turns false it is set, so the stylesheet decides the look of each state.
		model.getMonModel().joinStatusProperty().addListener((ChangeListener<Boolean>) (observable, oldValue, newValue) -> {
			if ((Boolean) newValue) {
				circle.pseudoClassStateChanged(PseudoClass.getPseudoClass("on"), false);
			} else {
				circle.pseudoClassStateChanged(PseudoClass.getPseudoClass("on"), true);
			}
		});
		
		ScrollPane pane = new ScrollPane();
		pane.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
		FlowPane flowPane = new FlowPane(5.0, 5.0);
		flowPane.getStyleClass().add("footer-fault-content");
		flowPane.setPrefWidth(180.d);
		flowPane.setPrefHeight(38.d);
		pane.setContent(flowPane);
		// Only changes of the joined status name rebuild the footer labels; the direct call after
		// this fills the footer once at construction.
		model.getMonModel().joinStatusNamePropertyProperty().addListener((ChangeListener<String>) (observable, oldValue, newValue) -> {
			updateStatusParamContent(flowPane);
		});
		
		updateStatusParamContent(flowPane);
		
		
		base.footerPane.setFillWidth(true);
		base.footerPane.getChildren().addAll(new TitleSeparator("Status"), pane);
		createMenu();
	}
	
	private void createMenu() {
		CheckMenuItem monitoringItem = new CheckMenuItem("Monitoring");
		monitoringItem.selectedProperty().bindBidirectional(model.monitoringProperty());
		
		MenuItem clearFaultsItem = new MenuItem("Clear Faults");
		clearFaultsItem.setOnAction((ActionEvent event) -> {
			model.clearFaults();
		});
		
		MenuItem storeUserAllItem = new MenuItem("Store User All");
		storeUserAllItem.setOnAction((ActionEvent event) -> {
			
			String name = "Store User All - " + model.getDevice().name() + "@" + model.getDevice().getSocket().hexAddressString();
			// Store runs as a UIFeatureTask inside a UiRouter task dialog titled with the device
			// name and hex address and ending with "Done.", while restore below is called directly
			// in its handler.
			AppScope.get(UiRouter.class).runTaskDialog(name, new UIFeatureTask<Object>(() -> {
				model.storeUserAll();
				return null;
			}), "Done.");
		});
		
		MenuItem restoreUserAllItem = new MenuItem("Restore User All");
		restoreUserAllItem.setOnAction((ActionEvent event) -> {
			model.restoreUserAll();
		});
		
		CheckMenuItem pecItem = new CheckMenuItem("PEC");
		pecItem.selectedProperty().bindBidirectional(model.pecProperty());
		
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
		
		// The PEC checkbox and its separator are added only when the device reports PEC support;
		// otherwise the menu keeps the same order without them.
		if (model.getDevice().isPECSupported()) {
			base.contextMenu.getItems().addAll(monitoringItem, new SeparatorMenuItem(), clearFaultsItem, storeUserAllItem, restoreUserAllItem, new SeparatorMenuItem(), pecItem, new SeparatorMenuItem(), loadConfigItem,
				loadBinariesItem, saveConfigItem);
		} else {
			base.contextMenu.getItems().addAll(monitoringItem, new SeparatorMenuItem(), clearFaultsItem, storeUserAllItem, restoreUserAllItem, new SeparatorMenuItem(), loadConfigItem,
				loadBinariesItem, saveConfigItem);
		}
	}
	
	/**
	 * Rebuilds the footer from scratch: with the joined status true it adds one fault label per
	 * status model whose value is true, otherwise a single "OK" label; with the joined status true
	 * but no true status model the pane stays empty.
	 */
	private void updateStatusParamContent(Pane pane) {
		pane.getChildren().clear();
		if (model.getMonModel().isJoinStatusProperty()) {
			model.getMonModel().getStatusModels().stream().filter(StatusUIModel::isValue).forEach(model -> {
				Label statusLabel = new Label(model.getName());
				statusLabel.getStyleClass().addAll("footer-boxed-label", "fault-text");
				pane.getChildren().add(statusLabel);
			});
		} else {
			Label label = new Label("OK");
			label.getStyleClass().addAll("footer-boxed-label", "ok-text");
			pane.getChildren().add(label);
		}
	}
	
	
	/**
	 * After creation a telemetry is set as skin element. This can be used with multiple layout nodes, like {@link javafx.scene.layout.VBox}.
	 * @param neutral The telemetry node. Use multiple telemetry value labels for the telemetry inside a layout container.
	 */
	public void setTelemetryContent(Node neutral) {
		// Afterwards the pane holds exactly the given node, replacing any earlier telemetry
		// content.
		base.telemetryPane.getChildren().clear();
		base.telemetryPane.getChildren().setAll(neutral);
	}
	
	@Override
	public void dispose() {
		super.dispose();
	}
	
	
}
