/*
 * Shows one sub-view per value-source view model held by ValueSourcesViewModel, stacked vertically
 * in a scroll pane. The constructor sets up the layout and stylesheet, and initialize then builds
 * the child views. For each model it checks the runtime type, picks the matching view class and
 * loads that view bound to the same model instance through FluentViewLoader. Children appear in
 * the order getVSModels returns them.
 */
package com.peldevan.model.ui.value_source;

import de.saxsys.mvvmfx.FluentViewLoader;
import de.saxsys.mvvmfx.InjectViewModel;
import de.saxsys.mvvmfx.JavaView;
import de.saxsys.mvvmfx.ViewTuple;

import javafx.fxml.FXML;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.VBox;

import org.slf4j.LoggerFactory;

public class ValueSourcesView extends ScrollPane implements JavaView<ValueSourcesViewModel> {

	@InjectViewModel
	ValueSourcesViewModel model;
	
	/**
	 * The single child of the scroll pane; every loaded sub-view is appended here with 5 px
	 * spacing.
	 */
	VBox content = new VBox(5);
	
	
	public ValueSourcesView() {
		this.setContent(content);
		// Horizontal scrolling is turned off and the VBox fills the width, so sub-views stretch to
		// the pane width and only scroll vertically.
		this.setHbarPolicy(ScrollBarPolicy.NEVER);
		this.content.setFillWidth(true);
		String stylesheet = ValueSourcesView.class.getResource("/com/peldevan/model/ui/model.css").toExternalForm();
		this.getStylesheets().add(stylesheet);
		getStyleClass().add("value-source-pane");
	}
	
	
	@FXML
	public void initialize() {
		
		// Runs after mvvmFX has injected the view model, so model is set here. The lambda
		// parameter shadows that field.
		model.getVSModels().forEach(model -> {
			if (model instanceof PMBusByteViewModel) {
				ViewTuple loadedView = FluentViewLoader.javaView(PMBusByteView.class).viewModel((PMBusByteViewModel) model).load();
				content.getChildren().add(loadedView.getView());
			} else {
				if (model instanceof PMBusShortViewModel) {
					ViewTuple loadedView = FluentViewLoader.javaView(PMBusShortView.class).viewModel((PMBusShortViewModel) model).load();
					content.getChildren().add(loadedView.getView());
				} else {
					if (model instanceof PMBusCommandView.PMBusCommandViewModel) {
						ViewTuple loadedView = FluentViewLoader.javaView(PMBusCommandView.class).viewModel((PMBusCommandView.PMBusCommandViewModel) model).load();
						content.getChildren().add(loadedView.getView());
					} else {
						if (model instanceof PMBusBlockView.PMBusBlockViewModel) {
							ViewTuple loadedView = FluentViewLoader.javaView(PMBusBlockView.class).viewModel((PMBusBlockView.PMBusBlockViewModel) model).load();
							content.getChildren().add(loadedView.getView());
						} else {
							if (model instanceof PMBusBlockProcessView.PMBusBlockProcessViewModel) {
								ViewTuple loadedView = FluentViewLoader.javaView(PMBusBlockProcessView.class).viewModel((PMBusBlockProcessView.PMBusBlockProcessViewModel) model).load();
								content.getChildren().add(loadedView.getView());
							} else {
								// A model with no matching view is logged and skipped, so it
								// simply has no row in the pane.
								LoggerFactory.getLogger(getClass()).error("Not view control for VS: " + model.getName());
							}
						}
					}
				}
			}
			
		});
		
	}
	
}
