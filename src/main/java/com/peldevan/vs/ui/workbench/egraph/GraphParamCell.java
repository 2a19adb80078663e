/*
 * Row control for one chart probe, with a name, a value label, a visibility checkbox and a colour
 * dot. Clicking the dot opens a popover with sliders for scale, offset and stroke width plus a
 * colour picker. Most controls are bound both ways to the probe's properties, while the probe's
 * stroke follows the picker one way. The constructor stores the probe before loading the FXML,
 * because loading runs initialize, which reads it. dispose undoes these bindings.
 */
package com.peldevan.vs.ui.workbench.egraph;

import com.peldevan.fx.charts.timeline.probes.Probe;
import com.peldevan.model.ui.monitor.TelemetryDoubleView;

import de.saxsys.mvvmfx.FluentViewLoader;
import de.saxsys.mvvmfx.FxmlViewModeless;
import de.saxsys.mvvmfx.ViewTuple;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.Label;
import javafx.scene.control.Slider;
import javafx.scene.control.Tooltip;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;

import org.controlsfx.control.PopOver;

public class GraphParamCell implements FxmlViewModeless {

	private final static String			 PROBE_SETTINGS_FORMAT = "(%.3f)";
	/**
	 * The probe scale is divided into this factor to give units per division: scale 4 gives 0.25,
	 * shown as (0.250).
	 */
	private final static int				 SCALE_DEV_FACTOR		 = 1;

	@FXML
	private StackPane						 namePane;
	@FXML
	private Label							 settings;
	@FXML
	private CheckBox						 isSelected;
	@FXML
	private Circle							 colorID;

	private TelemetryDoubleView		 paramView;
	private PopOver						 popOver;

	private Slider							 scale;
	private Slider							 offset;
	private Slider							 strokeWidth;
	private ColorPicker					 colorPicker;

	private ViewTuple<GraphParamCell, VoidModel> tuple;

	Probe											model;

	public GraphParamCell(Probe model) {
		this.model = model;
		tuple = FluentViewLoader.fxmlView(GraphParamCell.class).codeBehind(this).load();
	}

	@FXML
	public void initialize() {
		namePane.getChildren().add(new Label(model.getName()));

		// Shows the inverse of the scale to three decimals, for example scale 0.25 shows (4.000).
		// The divide binding updates whenever the scale changes.
		settings.textProperty().bind(Bindings.format(PROBE_SETTINGS_FORMAT, Bindings.divide(SCALE_DEV_FACTOR, model.scaleProperty())));
		settings.setTooltip(new Tooltip("Scale: " + model.getUnit() + "/DIV"));
		// The checkbox is set from the probe first because bindBidirectional copies the checkbox
		// value into the probe; without this line the probe's visibility would be overwritten.
		isSelected.setSelected(model.isVisible());
		model.visibleProperty().bindBidirectional(isSelected.selectedProperty());

		colorID.fillProperty().bind(model.strokeProperty());

		initPopOver();
	}

	private void initPopOver() {
		VBox box = new VBox(5);
		box.setPadding(new Insets(10));
		box.setStyle("-fx-font-size: 0.8em");

		scale = new Slider(0.25, 200, 1);
		// bindBidirectional copies the slider's initial value into the probe, so each new cell
		// sets its probe to scale 1. The same happens below with offset 0 and stroke width 1.
		model.scaleProperty().bindBidirectional(scale.valueProperty());
		scale.setBlockIncrement(0.25);
		scale.setMajorTickUnit(0.25);
		scale.setMinorTickCount(0);
		scale.setSnapToTicks(true);

		offset = new Slider(-200, 200, 0);
		model.offsetProperty().bindBidirectional(offset.valueProperty());
		offset.setBlockIncrement(5.0);
		offset.setMajorTickUnit(5.0);
		offset.setMinorTickCount(0);
		offset.setSnapToTicks(true);

		strokeWidth = new Slider(0.5, 5, 1);
		model.strokeWidthProperty().bindBidirectional(strokeWidth.valueProperty());
		strokeWidth.setBlockIncrement(0.25);
		strokeWidth.setMajorTickUnit(0.25);
		strokeWidth.setMinorTickCount(0);
		strokeWidth.setSnapToTicks(true);

		colorPicker = new ColorPicker((Color)model.getStroke());
		// One-way bind: the probe's stroke follows the picker and can't be set directly while
		// bound, so dispose unbinds it.
		model.strokeProperty().bind(colorPicker.valueProperty());

		Button button = new Button("Default");
		button.setOnAction(event -> {
			model.setScale(1);
			model.setOffset(0);
			strokeWidth.setValue(1);
		});

		Button button1 = new Button("Auto Scale");
		button1.setOnAction(event -> {
			model.autoScaleRequest();
		});

		box.getChildren().addAll(createPOCell("Scale", scale, Bindings.format(PROBE_SETTINGS_FORMAT, Bindings.divide(SCALE_DEV_FACTOR, model.scaleProperty()))),
										 createPOCell("Pos", offset, offset.valueProperty().asString("(%.0f)")),
										 createPOCell("Thick", strokeWidth, strokeWidth.valueProperty().asString("(%.2f)")),
										 createPOCell("Color", colorPicker),
										 new HBox(5, button, button1));

		popOver = new PopOver(box);
		// Auto-hide is off while the picker's popup is open, since clicks in that popup would
		// otherwise count as outside the popover and close it.
		colorPicker.setOnShowing(event -> {
			popOver.setAutoHide(false);
		});
		colorPicker.setOnHidden(event -> {
			popOver.setAutoHide(true);
		});
		popOver.setTitle("[" + model.getName() + "]");
		popOver.setHeaderAlwaysVisible(true);
		popOver.setArrowLocation(PopOver.ArrowLocation.TOP_RIGHT);
	}

	/**
	 * The second label starts with the title, but the bound value string replaces its text, so
	 * only the value shows.
	 */
	private Node createPOCell(String title, Node node, ObservableValue<? extends String> valueText) {
		Label label = new Label(title + ":");
		label.setStyle("-fx-pref-width: 2.5em");
		node.setStyle("-fx-pref-width: 8em");

		Label label1 = new Label(title + ":");
		label1.setStyle("-fx-pref-width: 4.0em");
		label1.textProperty().bind(valueText);

		HBox box = new HBox(5, label, node, label1);
		box.setAlignment(Pos.CENTER_LEFT);
		return box;
	}

	private Node createPOCell(String title, Node node) {
		Label label = new Label(title + ":");
		label.setStyle("-fx-pref-width: 4.5em");

		HBox box = new HBox(5, label, node);
		box.setAlignment(Pos.CENTER_LEFT);
		return box;
	}

	public BooleanProperty isSelectedProperty() {
		return isSelected.selectedProperty();
	}

	/**
	 * @return the model
	 */
	public Probe getModel() {
		return model;
	}

	public Node getView() {
		return tuple.getView();
	}

	/**
	 * @return the colorID
	 */
	public Circle getColorID() {
		return colorID;
	}

	@FXML
	void showSettings(MouseEvent event) {
		popOver.show(colorID);
	}

	/**
	 * Needs initialize to have run, since it unbinds from sliders created in initPopOver.
	 * Afterwards isSelected is null, so isSelectedProperty can no longer be used.
	 */
	public void dispose() {
		if(paramView != null) {
			paramView.dispose();
		}

		model.visibleProperty().unbind();
		model.visibleProperty().unbindBidirectional(isSelected.selectedProperty());
		model.scaleProperty().unbindBidirectional(scale.valueProperty());
		model.offsetProperty().unbindBidirectional(offset.valueProperty());
		model.strokeWidthProperty().unbindBidirectional(strokeWidth.valueProperty());
		model.strokeProperty().unbind();
		settings.textProperty().unbind();
		isSelected = null;
	}

}
