/*
 * Code-behind for the power graph. It builds a multi-cell time chart, a popover of checkboxes that
 * add or remove chart cells, and a settings popover whose slider sets the time-axis scale. The
 * constructor loads the FXML with this instance as code-behind and the router as scope, which
 * injects the fields and runs initialize. initialize creates signalsPane before createTimeChart
 * because the checkboxes are added to it, and it hands the model's probe-filled chart model to the
 * chart last. The toolbar handlers act on every probe of the chart's current model.
 */
package com.peldevan.vs.ui.workbench.egraph;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXCheckBox;
import com.jfoenix.controls.JFXSlider;
import com.peldevan.fx.charts.timeline.MultiTimeChart;
import com.peldevan.fx.charts.timeline.TimeChartModel;
import com.peldevan.fx.charts.timeline.probes.Probe;
import com.peldevan.model.ui.monitor.DeviceMonitorModel;
import com.peldevan.vs.ui.UiRouter;
import com.peldevan.vs.ui.util.UIHelper;

import de.saxsys.mvvmfx.FluentViewLoader;
import de.saxsys.mvvmfx.FxmlView;
import de.saxsys.mvvmfx.InjectViewModel;
import de.saxsys.mvvmfx.ViewTuple;

import javafx.beans.binding.Bindings;
import javafx.beans.value.ChangeListener;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

public class EGraphView implements FxmlView<EGraphModel> {

	private JFXSlider						 msPerDivSlider;
	private Label							 msPerDivTxt;

	@FXML
	private StackPane						 graphPane;
	private MultiTimeChart				 timeChart;
	private VBox							 signalsPane;

	@FXML
	private VBox							 toolbar;

	@FXML
	private JFXButton						 menuBtn;

	@FXML
	private JFXButton						 settingsBtn;

	private ViewTuple<EGraphView, EGraphModel> tuple;

	@InjectViewModel
	private EGraphModel						 model;

	public EGraphView(UiRouter router) {
		tuple = FluentViewLoader.fxmlView(EGraphView.class).codeBehind(this).providedScopes(router).load();
	}

	private void createCell(String name, double min, double max, boolean selected) {
		JFXCheckBox box = new JFXCheckBox(name);
		signalsPane.getChildren().add(box);
		// The checkbox count after adding becomes the cell index, so Vout gets 1 and Pout 6. The
		// listener reuses this captured index each time the box is re-checked.
		int size = signalsPane.getChildren().size();
		if(selected) {
			box.setSelected(true);
			timeChart.createCell(name, size, min, max);
		}

		box.selectedProperty().addListener((ChangeListener)(observable, oldValue, newValue) -> {
			if((boolean)newValue) {
				timeChart.createCell(name, size, min, max);
			} else {
				timeChart.removeCell(name);
			}
		});
	}

	@FXML
	public void initialize() {
		signalsPane = new VBox(5);
		signalsPane.getStyleClass().add("graph-cell-settings");

		createTimeChart();
		graphPane.getChildren().add(timeChart);

		UIHelper.createPopOver(menuBtn, "Signals").setContentNode(signalsPane);

		// The range is 50 to 5000 with a default of 600; that default is replaced below by the
		// axis's current value.
		msPerDivSlider = new JFXSlider(50, 5000, 600);
		msPerDivSlider.setIndicatorPosition(JFXSlider.IndicatorPosition.RIGHT);
		msPerDivSlider.setMajorTickUnit(50);
		msPerDivSlider.setMinorTickCount(0);
		msPerDivSlider.setPrefWidth(100);
		msPerDivSlider.setBlockIncrement(50);

		msPerDivTxt = new Label();
		msPerDivTxt.setPrefWidth(100);

		// The axis value is copied into the slider before binding, so the binding leaves the axis
		// unchanged; from then on the slider drives it.
		msPerDivSlider.setValue(timeChart.getTimeAxis().getDivisionPerMilli());
		timeChart.getTimeAxis().divisionPerMilliProperty().bind(msPerDivSlider.valueProperty());

		msPerDivTxt.textProperty().bind(Bindings.format("%.0f msec/DIV", msPerDivSlider.valueProperty()));

		VBox box = new VBox(5, new Label("Scale: "), new HBox(5, msPerDivSlider, msPerDivTxt));
		UIHelper.createPopOver(settingsBtn, "Properties").setContentNode(box);

		timeChart.setModel(model.getChartModel());
		timeChart.getPulseTimer().start();
		timeChart.setSampleModel(true);
	}

	private void createTimeChart() {
		// The chart starts with an empty model; initialize swaps in the view model's chart model
		// later.
		timeChart = new MultiTimeChart(new TimeChartModel());
		timeChart.getTimeAxis().setMediumTickMarksVisible(true);
		timeChart.getTimeAxis().setTickLabelFormatString("mm:ss");

		// Only Vout and Iout start selected; each min/max pair sets that cell's value range.
		createCell("Vout", 0, 6, true);
		createCell("Iout", 0, 10, true);
		createCell("Vin", 0, 14, false);
		createCell("Iin", 0, 5, false);
		createCell("Temp", -40, 80, false);
		createCell("Pout", 0, 60, false);
	}

	public Node getView() {
		return tuple.getView();
	}

	@FXML
	void selectAll(ActionEvent event) {
		if(timeChart.getModel() != null) {
			for(Probe probe: timeChart.getModel().getProbes()) {
				probe.setVisible(true);
			}
		}
	}

	@FXML
	void deselectAll(ActionEvent event) {
		if(timeChart.getModel() != null) {
			for(Probe probe: timeChart.getModel().getProbes()) {
				probe.setVisible(false);
			}
		}
	}

	@FXML
	void resetAll(ActionEvent event) {
		if(timeChart.getModel() != null) {
			for(Probe probe: timeChart.getModel().getProbes()) {
				// Restores scale 1, offset 0 and the monitor model's default stroke width for
				// every probe; visibility is left unchanged.
				probe.setScale(1);
				probe.setOffset(0.0);
				probe.setStrokeWidth(DeviceMonitorModel.DEFAULT_STROKE_WIDTH);
			}
		}
	}

	@FXML
	void scaleAll(ActionEvent event) {
		if(timeChart.getModel() != null) {
			timeChart.scaleAllProbesToVisible();
		}
	}

}
