/*
 * Shows the status indicators of whichever power device is selected in the injected PowerModel,
 * under a header with a count badge, a filter toggle and a clear-faults button. `initialize()`
 * must run after the view model is injected, because it subscribes to `selectedItemProperty()` and
 * routes every change to `setContext`. `setContext` rebuilds the status label list and rebinds the
 * badge text to the device's status count. Until a device is selected, the scroll area shows a
 * placeholder label. Every shown label binds its hiding state to the one toggle, so flipping the
 * toggle affects them all together.
 */
package com.peldevan.vs.ui.power.pmbus;

import com.jfoenix.controls.JFXBadge;
import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXToggleNode;
import com.peldevan.model.ui.monitor.StatusLabel;
import com.peldevan.model.ui.monitor.StatusUIModel;
import com.peldevan.model.ui.monitor.StatusView;
import com.peldevan.vs.ui.power.PowerDeviceItem;
import com.peldevan.vs.ui.power.PowerModel;
import com.peldevan.vs.ui.power.PowerView;

import de.saxsys.mvvmfx.InjectViewModel;
import de.saxsys.mvvmfx.JavaView;

import javafx.beans.binding.Bindings;
import javafx.beans.value.ChangeListener;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

import org.kordamp.ikonli.javafx.FontIcon;

public class PMBusStatusInspectorView extends VBox implements JavaView<PowerModel> {

	@InjectViewModel
	private PowerModel	powerModel	;

	private ScrollPane	content;
	private HBox		header	;
	private VBox		statusDetailsPane;
	private PowerDeviceItem devItem = null;
	private JFXBadge	filterBadge;
	private JFXToggleNode filterToggle;
	private Label			faultCount;
	private Label			notSelectedLabel;

	public PMBusStatusInspectorView()
	{
		// Sets 5 px spacing between the header and the scroll area.
		super(5);

		setFillWidth(true);

        String css = PowerView.class.getResource("powerview.css").toExternalForm();
		getStylesheets().add(css);
		
		filterToggle = new JFXToggleNode(new FontIcon("fltfal-line-horizontal-5-error-20"));
		filterToggle.setTooltip(new Tooltip("Show faults only / Show all"));
		// Starts selected, so each label bound in setContext starts with hiding set to true.
		filterToggle.setSelected(true);
		
		// The badge wraps an empty Region, so only its text and style class are visible.
		filterBadge = new JFXBadge(new Region(), Pos.CENTER);
		filterBadge.setText("Non");
		filterBadge.getStyleClass().add("status-count-badge");
		
    	JFXButton clearFaultsBtn = new JFXButton();
		clearFaultsBtn.setGraphic(new FontIcon("fltfal-eraser-20"));
		clearFaultsBtn.setTooltip(new Tooltip("PMBus Clear Faults"));
		clearFaultsBtn.setOnAction((event) -> {
			// devItem is null while nothing is selected, and the button is never disabled, so this
			// guard is what stops a call with no device.
			if(devItem!=null) {
				devItem.getModel().clearFaults();
			}
		});
		
		header = new HBox(5, filterBadge, filterToggle, clearFaultsBtn);
		header.getStyleClass().add("light-toolbar");
		
		content = new ScrollPane();
		getStyleClass().add("pmbus-status-pane");
		content.setStyle("-fx-padding: 5;");
		content.setFitToWidth(true);
		content.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
		
		notSelectedLabel = new Label("Device not selected");
		notSelectedLabel.setAlignment(Pos.CENTER);
		
		getChildren().addAll(header, content);
	}


	@FXML
	public void initialize()
	{
		// Created once and reused; setContext clears its children on every selection instead of
		// building a new pane.
		statusDetailsPane = new VBox(0);
		content.setContent(notSelectedLabel);
		
		// A ChangeListener fires only on changes, so an item already selected before this line
		// runs is not shown until the selection changes.
		powerModel.selectedItemProperty().addListener((ChangeListener<PowerDeviceItem>)  (observable, oldItem, newItem) -> {
			setContext((PowerDeviceItem) newItem);
		});
	}


	private void setContext(PowerDeviceItem item)
	{
		// Old labels and the old badge binding are dropped first. The badge must be unbound before
		// the null branch calls setText, because setting a bound property throws.
		statusDetailsPane.getChildren().clear();
		filterBadge.textProperty().unbind();
		devItem = item;
		if(item!=null){
			content.setContent(statusDetailsPane);
			filterBadge.setDisable(false);
			
			ObservableList<StatusUIModel> models = item.getUiModel().getMonModel().getStatusModels();
			for(StatusUIModel model : models){
				StatusLabel status = (StatusLabel) StatusView.createStatusView(model);
				// Models whose parameter has UI.hide set are skipped, although their view has
				// already been created.
				if(model.getModel().getParamPropertiesBoolean("UI.hide"))
					continue;
				status.hidingProperty().bind(filterToggle.selectedProperty());
				statusDetailsPane.getChildren().add(status);
			}
			
			// badge shows the number of active statuses, or "All OK" when there are none
			filterBadge.textProperty().bind(Bindings.createStringBinding(() -> {
				// This recomputes whenever statusCountProperty changes and also flips the
				// pseudo-class. For example, a count of 3 shows "3" with the pseudo-class off, and
				// 0 shows "All OK" with it on.
				int count = item.getUiModel().getMonModel().getStatusCountProperty();
				if(count==0) {
					filterBadge.pseudoClassStateChanged(StatusLabel.PSEUDO_CLASS_VALUE_ON, true);
					return "All OK";
				}
				else {
					filterBadge.pseudoClassStateChanged(StatusLabel.PSEUDO_CLASS_VALUE_ON, false);
					return String.valueOf(count);
				}
			}, item.getUiModel().getMonModel().statusCountProperty()));
		}
		else{
			filterBadge.setDisable(true);
			filterBadge.setText("Non");
			content.setContent(notSelectedLabel);
		}
	}


}
