/*
 * Hosts three tabbed calculators that turn a value the user enters into PMBus setting values,
 * preview them on a DocumentPage, and write them on request. Writes go through the selected config
 * item's `cm().getParam(name).requestValue(...)`. The outer view keeps that item in `devItem`
 * through a listener on `powerModel`. The tab views are inner, non-static classes, so they read
 * both `devItem` and `powerModel`. Their apply and get buttons stay disabled while no config item
 * is selected. Each write sequence saves the `operation.onoff` value, requests false, writes its
 * parameters, then requests the saved value again.
 */
package com.peldevan.vs.ui.power.pmbus;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXTabPane;
import com.peldevan.appfx.controls.DocumentPage;
import com.peldevan.appfx.controls.NumberFieldUtil;
import com.peldevan.model.config.params.BooleanParam;
import com.peldevan.model.config.params.DoubleParam;
import com.peldevan.vs.ui.power.PowerDeviceConfigItem;
import com.peldevan.vs.ui.power.PowerModel;

import de.saxsys.mvvmfx.InjectViewModel;
import de.saxsys.mvvmfx.JavaView;

import javafx.beans.binding.Bindings;
import javafx.beans.value.ChangeListener;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

public class WizardView extends VBox implements JavaView<PowerModel> {

	@InjectViewModel
	private PowerModel powerModel;
	
	private PowerDeviceConfigItem devItem = null;

	public WizardView()
	{
		super(10);
		getStyleClass().add("wizard-view");
	}


	@FXML
	public void initialize()
	{
		// This listener only stores the item in devItem, which the tab views' button handlers read
		// at click time.
		powerModel.selectedConfigItemProperty().addListener((ChangeListener<PowerDeviceConfigItem>)  (observable, oldItem, newItem) -> {
			setContext((PowerDeviceConfigItem) newItem);
		});
		
		// The tabs are built here and not in the constructor because their constructors bind to
		// powerModel, which is injected only before initialize runs.
		TabPane wizardTabPane = new JFXTabPane();
		wizardTabPane.getTabs().add(new Tab("vout", new TargetVoutWizardView()));
		wizardTabPane.getTabs().add(new Tab("vin", new VinWizardView()));
		wizardTabPane.getTabs().add(new Tab("ocp", new OCPWizardView()));
		VBox.setVgrow(wizardTabPane, Priority.ALWAYS);
		getChildren().add(wizardTabPane);
	}


	private void setContext(PowerDeviceConfigItem item)
	{
		devItem = item;
	}


	/**
	 * A contract with a single apply() action.
	 */
	public interface IWizard 
	{
		void apply();	
	}
	
	/**
	 * Previews and writes output-voltage settings derived from one target voltage; every spinner
	 * change rebuilds the preview.
	 */
	public class TargetVoutWizardView extends VBox
	{
		private DocumentPage page;
		
		public TargetVoutWizardView()
		{
			super(10);
			// Built from 0.0, 14.0, 3.2 and 0.001, the same arguments used for the OCP tab's vout
			// spinner.
			Spinner<Double> targetNode = NumberFieldUtil.createNumberSpinner(0.0, 14.0, 3.2, 0.001);
			targetNode.setPrefWidth(80);
			page = new DocumentPage();
			// Draws the initial preview before the listener exists, so the page is never empty.
			setPage(targetNode.getValue());
			
			targetNode.valueProperty().addListener((ChangeListener<Double>)  (observable, oldValue, newValue) -> {
				setPage(targetNode.getValue());
			});
			
			HBox inputsBox = new HBox(5, new Label("Target vout: "), targetNode);
			inputsBox.setAlignment(Pos.CENTER_LEFT);	
			
			Button applyButton = new JFXButton("Set target vout");
			
			Region spring = new Region();
			VBox.setVgrow(spring, Priority.ALWAYS);
			
			getChildren().addAll(inputsBox, page, spring, applyButton);
			
			applyButton.setOnAction((event) -> {
				double targetVout = (double) targetNode.getValue();
				
				// output is switched off while the limits are written, then restored
				BooleanParam pmOnOff = (BooleanParam) devItem.getModel().cm().getParam("operation.onoff");
				boolean off = pmOnOff.value();
				pmOnOff.requestValue(false);
				
				String vout_scale_loop = "1";
				
				// The value is chosen by band: up to 1.5 gives "1", up to 3.0 gives "0.5", up to
				// 6.0 gives "0.25", otherwise "0.125". For example, 3.2 gives "0.25". setPage
				// repeats this table, so both copies must change together or the preview will not
				// match what is written.
				if(targetVout<=1.5)
					vout_scale_loop = "1";
				else if(targetVout<=3.0)
					vout_scale_loop = "0.5";
				else if(targetVout<=6.0)
					vout_scale_loop = "0.25";
				else 
					vout_scale_loop = "0.125";
					 
				// Each limit is a fixed percentage of the target. For 3.2 V: PG on 2.88, PG off
				// 2.72, OV fault 3.68, OV warn 3.52, UV fault 2.56, UV warn 2.88, margin low 3.04,
				// margin high 3.36.
				double power_good_on = targetVout - targetVout * 0.1;
				double power_good_off = targetVout - targetVout * 0.15;
				double ov_fault_limit = targetVout + targetVout * 0.15;
				double ov_warn_limit = targetVout + targetVout * 0.10;
				double uv_fault_limit = targetVout - targetVout * 0.20;
				double uv_warn_limit = targetVout - targetVout * 0.10;
				double margin_low = targetVout - targetVout * 0.05;
				double margin_high = targetVout + targetVout * 0.05;
				
				// Values are sent with String.valueOf, unrounded, while the preview shows them to
				// three decimals.
				devItem.getModel().cm().getParam("vout.scale_loop").requestValue(vout_scale_loop);
				devItem.getModel().cm().getParam("vout.command").requestValue(String.valueOf(targetVout));
				devItem.getModel().cm().getParam("sequencing.power_good_on").requestValue(String.valueOf(power_good_on));
				devItem.getModel().cm().getParam("sequencing.power_good_off").requestValue(String.valueOf(power_good_off));
				devItem.getModel().cm().getParam("faults.vout_ov_fault_limit").requestValue(String.valueOf(ov_fault_limit));
				devItem.getModel().cm().getParam("faults.vout_ov_warn_limit").requestValue(String.valueOf(ov_warn_limit));
				devItem.getModel().cm().getParam("faults.vout_uv_fault_limit").requestValue(String.valueOf(uv_fault_limit));
				devItem.getModel().cm().getParam("faults.vout_uv_warn_limit").requestValue(String.valueOf(uv_warn_limit));
				devItem.getModel().cm().getParam("vout.margin_low").requestValue(String.valueOf(margin_low));
				devItem.getModel().cm().getParam("vout.margin_high").requestValue(String.valueOf(margin_high));
				
				pmOnOff.requestValue(off);
			});
			// The button is disabled while no config item is selected, which is what keeps devItem
			// non-null inside the handler.
			applyButton.disableProperty().bind(Bindings.isNull(powerModel.selectedConfigItemProperty()));
		}
		
		private void setPage(double targetVout)
		{
			// The page is cleared first, so each spinner change replaces the preview instead of
			// appending to it.
			page.clear();
			
			String vout_scale_loop = "1";
			
			if(targetVout<=1.5)
				vout_scale_loop = "1";
			else if(targetVout<=3.0)
				vout_scale_loop = "0.5";
			else if(targetVout<=6.0)
				vout_scale_loop = "0.25";
			else 
				vout_scale_loop = "0.125";
				 
			double power_good_on = targetVout - targetVout * 0.1;
			double power_good_off = targetVout - targetVout * 0.15;
			double ov_fault_limit = targetVout + targetVout * 0.15;
			double ov_warn_limit = targetVout + targetVout * 0.10;
			double uv_fault_limit = targetVout - targetVout * 0.20;
			double uv_warn_limit = targetVout - targetVout * 0.10;
			double margin_low = targetVout - targetVout * 0.05;
			double margin_high = targetVout + targetVout * 0.05;
			
			page.groupTitle("Target vout: " + targetVout);
			page.filed("Power Good On", String.format("%.3f", power_good_on));
			page.filed("Power Good Off", String.format("%.3f", power_good_off));
			page.filed("OV Fault", String.format("%.3f", ov_fault_limit));
			page.filed("OV Warn", String.format("%.3f", ov_warn_limit));
			page.filed("UV Fault", String.format("%.3f", uv_fault_limit));
			page.filed("UV Warn", String.format("%.3f", uv_warn_limit));
			page.filed("Margin Low", String.format("%.3f", margin_low));
			page.filed("Margin High", String.format("%.3f", margin_high));
		}
	}

	
	/**
	 * Derives input-voltage thresholds from a minimum input voltage, with the same preview and
	 * write pattern as the vout tab.
	 */
	public class VinWizardView extends VBox
	{
		private DocumentPage page;
		
		public VinWizardView()
		{
			super(10);
			Spinner<Double> minVinNode = NumberFieldUtil.createNumberSpinner(1.0, 80.0, 10.0, 0.1);
			minVinNode.setPrefWidth(100);
			page = new DocumentPage();
			setPage(minVinNode.getValue());
			
			minVinNode.valueProperty().addListener((ChangeListener<Double>)  (observable, oldValue, newValue) -> {
				setPage(minVinNode.getValue());
			});
			
			HBox minVinInputsBox = new HBox(5, new Label("Min vin: "), minVinNode);
			minVinInputsBox.setAlignment(Pos.CENTER_LEFT);	
			
			Button applyMinVinButton = new JFXButton("Set min vin");
			
			Region spring = new Region();
			VBox.setVgrow(spring, Priority.ALWAYS);
			
			getChildren().addAll(minVinInputsBox, page, spring, applyMinVinButton);
			
			applyMinVinButton.setOnAction((event) -> {
				double min_vin = (double) minVinNode.getValue();
				
				// output is switched off while the limits are written, then restored
				BooleanParam pmOnOff = (BooleanParam) devItem.getModel().cm().getParam("operation.onoff");
				boolean off = pmOnOff.value();
				pmOnOff.requestValue(false);
				
				// For a minimum of 10 V: on 10, off 9, UV warn 10. At the spinner minimum of 1 V,
				// off becomes 0.
				double vin_on = min_vin;
				double vin_off = min_vin - 1;
				double vin_uv_warn_limit = min_vin;
				
				devItem.getModel().cm().getParam("vin.on").requestValue(String.valueOf(vin_on));
				devItem.getModel().cm().getParam("vin.off").requestValue(String.valueOf(vin_off));
				devItem.getModel().cm().getParam("faults.vin_uv_warn_limit").requestValue(String.valueOf(vin_uv_warn_limit));
				
				pmOnOff.requestValue(off);
			});
			applyMinVinButton.disableProperty().bind(Bindings.isNull(powerModel.selectedConfigItemProperty()));
		}
		
		private void setPage(double min_vin)
		{
			page.clear();
			double vin_on = min_vin;
			double vin_off = min_vin - 1;
			double vin_uv_warn_limit = min_vin;
			
			page.groupTitle("Min vin: " + min_vin);
			page.filed("Vin On", String.format("%.3f", vin_on));
			page.filed("Vin Off", String.format("%.3f", vin_off));
			page.filed("Vin UV Warn", String.format("%.3f", vin_uv_warn_limit));
		}
	}
	
	
	/**
	 * Computes the output overcurrent fault limit from five circuit values. Any spinner change
	 * calls set(false) to refresh the preview, and the apply button calls set(true) to recompute
	 * and also write the limit.
	 */
	public class OCPWizardView extends VBox
	{
		private DocumentPage page;
		private Spinner<Double> inductorNode;
		private Spinner<Double> ocpDcNode;
		private Spinner<Double> vinNode;
		private Spinner<Double> voutNode;
		private Spinner<Double> fsNode;
		
		
		public OCPWizardView()
		{
			super(5);
			
			// The value is entered in µH; set() converts it to henries.
			inductorNode = NumberFieldUtil.createNumberSpinner(0.001, 10.0, 1.0, 0.001);
			inductorNode.setPrefWidth(80);
			inductorNode.valueProperty().addListener((ChangeListener<Double>)  (observable, oldValue, newValue) -> {
				set(false);
			});
			
			HBox inductorBox = new HBox(5, new Label("Inductor [uH]: "), inductorNode);
			inductorBox.setAlignment(Pos.CENTER_LEFT);	
			
			ocpDcNode = NumberFieldUtil.createNumberSpinner(0.0, 127.0, 20.0, 0.5, "0.0");
			ocpDcNode.setPrefWidth(80);
			ocpDcNode.valueProperty().addListener((ChangeListener<Double>)  (observable, oldValue, newValue) -> {
				set(false);
			});
			
			HBox ocpDcBox = new HBox(5, new Label("DC OCP [A]: "), ocpDcNode);
			ocpDcBox.setAlignment(Pos.CENTER_LEFT);	
			
			vinNode = NumberFieldUtil.createNumberSpinner(1.0, 80.0, 10.0, 0.1);
			vinNode.setPrefWidth(90);
			vinNode.valueProperty().addListener((ChangeListener<Double>)  (observable, oldValue, newValue) -> {
				set(false);
			});
			
			HBox vinBox = new HBox(5, new Label("Vin [V]: "), vinNode);
			vinBox.setAlignment(Pos.CENTER_LEFT);	
			
			voutNode = NumberFieldUtil.createNumberSpinner(0.0, 14.0, 3.2, 0.001);
			voutNode.setPrefWidth(80);
			voutNode.valueProperty().addListener((ChangeListener<Double>)  (observable, oldValue, newValue) -> {
				set(false);
			});
			
			HBox voutBox = new HBox(5, new Label("Vout [V]: "), voutNode);
			voutBox.setAlignment(Pos.CENTER_LEFT);	
			
			// The value is entered in kHz; set() converts it to Hz.
			fsNode = NumberFieldUtil.createNumberSpinner(300.0, 1500.0, 600.0, 50.0, "0");
			fsNode.setPrefWidth(90);
			fsNode.valueProperty().addListener((ChangeListener<Double>)  (observable, oldValue, newValue) -> {
				set(false);
			});
			
			HBox fsBox = new HBox(5, new Label("FSW [kHz]: "), fsNode);
			fsBox.setAlignment(Pos.CENTER_LEFT);	
			
			page = new DocumentPage();
			set(false);
			
			Button applyButton = new JFXButton("Set ocp");
			Button getButton = new JFXButton("Get values");
			
			Region spring = new Region();
			VBox.setVgrow(spring, Priority.ALWAYS);
			
			getChildren().addAll(inductorBox, ocpDcBox, vinBox, voutBox, fsBox, page, spring, new HBox(5, applyButton, getButton));
			
			applyButton.setOnAction((event) -> {
				BooleanParam pmOnOff = (BooleanParam) devItem.getModel().cm().getParam("operation.onoff");
				boolean off = pmOnOff.value();
				pmOnOff.requestValue(false);
			
				set(true);
				
				pmOnOff.requestValue(off);
			});
			applyButton.disableProperty().bind(Bindings.isNull(powerModel.selectedConfigItemProperty()));
			
			getButton.setOnAction((event) -> {
				// Loads the DC OCP spinner from the fault-limit parameter's getMax(), and vout and
				// switching frequency from the parameters' current values. Inductor and vin are
				// left unchanged. Each setValue fires its listener, so the preview is rebuilt once
				// per changed spinner.
				ocpDcNode.getValueFactory().setValue(((DoubleParam)devItem.getModel().cm().getParam("faults.iout_oc_fault_limit")).getMax());
				voutNode.getValueFactory().setValue(((DoubleParam)devItem.getModel().cm().getParam("vout.command")).value());
				fsNode.getValueFactory().setValue((Double) devItem.getModel().cm().getParam("loop.frequency_switch").value());
			});
			getButton.disableProperty().bind(Bindings.isNull(powerModel.selectedConfigItemProperty()));
		}
		
		private void set(boolean apply)
		{
			page.clear();
			// Unit conversion: µH × 10^-6 gives H, and kHz × 1000 gives Hz, so the ripple term is
			// in amperes.
			double indCur = (double) inductorNode.getValue() * Math.pow(10, -6);
			double ocp_dc = ((Double) ocpDcNode.getValue()).doubleValue();
			double vin = ((Double) vinNode.getValue()).doubleValue();
			double vout = ((Double) voutNode.getValue()).doubleValue();
			double fsw = ((Double) fsNode.getValue()).doubleValue() * 1000;
			// DC limit minus half of the inductor ripple current
			double ovpLimit = ocp_dc - (vin-vout)*vout/(2*indCur*vin*fsw);
			
			page.filed("Iout OC Fault", String.format("%.3f", ovpLimit));
			
			// The preview shows three decimals, but the written value is the unrounded double.
			if(apply)
				devItem.getModel().cm().getParam("faults.iout_oc_fault_limit").requestValue(String.valueOf(ovpLimit));
		}
	}
}
