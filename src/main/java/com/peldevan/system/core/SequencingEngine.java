/*
 * Keeps one observable list of UI models covering every rail of every power device element in a
 * model. register subscribes to the model's change events. When a PowerDeviceElement is added, one
 * SRailUIModel is built per rail and appended both to the shared list and to a per-element record.
 * When that element is removed, the record is used to take exactly those models back out. Callers
 * see the list only through a read-only view.
 */
package com.peldevan.system.core;

import com.peldevan.datamodel.EModel;
import com.peldevan.datamodel.engines.EnginePlugin;
import com.peldevan.system.core.elements.PowerDeviceElement;
import com.peldevan.system.ui.SRailUIModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SequencingEngine implements EnginePlugin {
	
	private static Logger log = LoggerFactory.getLogger(SequencingEngine.class);
	
	private EModel model;
	
	/**
	 * Per-element record of the UI models created on add, kept in insertion order; REMOVED_ELEMENT
	 * expects the element to have an entry here from its earlier ADDED_ELEMENT.
	 */
	private Map<PowerDeviceElement, List<SRailUIModel>> railsUIModels;
	
	private ObservableList<SRailUIModel> uiRails = FXCollections.observableArrayList();	
	/**
	 * Read-only view over uiRails that still reflects its changes, so listeners on the view see
	 * every add and removal made by the change handler.
	 */
	private final ObservableList<SRailUIModel> unmodifiableUIRails = FXCollections.unmodifiableObservableList(uiRails);
	
	public SequencingEngine() {
		this.railsUIModels = new LinkedHashMap<>();		
	}
	
	@Override
	public String type() {
		return "Sequencing Engine";
	}
	
	@Override
	public void register(EModel model) {
		
		/*
		 * Add rails to the SequencingEngine
		 */
		model.attachChangeEvent( (event) -> {
			switch(event.getType()) {			
				case ADDED_ELEMENT:
					if(event.getElement() instanceof PowerDeviceElement element) {
						List<SRailUIModel> uiModels = new ArrayList<>();
						
						element.getRails().forEach( (rail) -> {
							SRailUIModel railModel = new SRailUIModel(rail);
							uiModels.add(railModel);
							uiRails.add(railModel);		
						});		
						
						//remember added RailUIModels
						railsUIModels.put(element, uiModels);	
					}
			    break;
				case REMOVED_ELEMENT:
					if(event.getElement() instanceof PowerDeviceElement element) {
						//Remove RailUIModels from list
						railsUIModels.get(element).forEach( (railModel) -> {
							uiRails.remove(railModel);
						});
						
						//Forget the RailUIModels of this element
						railsUIModels.remove(element);
					} 
			    break;
			   
			default:
			    break;
			}
		});
				
	}		

	public Map<PowerDeviceElement, List<SRailUIModel>> getRailsUIModels() {
		return railsUIModels;
	}

	public ObservableList<SRailUIModel> getUiRails() {
		return unmodifiableUIRails;
	}	
	
}
