/*
 * Wraps a value-source container for the UI and builds one view model for each source, keyed by
 * source name and kept in container order. It also fills a flat list of content item ids, a
 * heading followed by one entry per wrapped source, for navigation. An observer attached to the
 * container routes each event to the view model whose name it carries. dispose must be called to
 * detach that observer; the instance is unusable afterwards.
 */
package com.peldevan.model.ui.value_source;

import com.peldevan.core.observer.IObserver;
import com.peldevan.model.value_source.IValueSourceContainer;
import com.peldevan.model.value_source.events.IValueSourceContainerEvent;
import com.peldevan.model.value_source.events.ValueSourceEventType;
import com.peldevan.model.value_source.impl.pmbus.PMBusBlockProcessVS;
import com.peldevan.model.value_source.impl.pmbus.PMBusBlockVS;
import com.peldevan.model.value_source.impl.pmbus.PMBusByteVS;
import com.peldevan.model.value_source.impl.pmbus.PMBusCommandVS;
import com.peldevan.model.value_source.impl.pmbus.PMBusShortBlockVS;
import com.peldevan.model.value_source.impl.pmbus.PMBusShortVS;

import de.saxsys.mvvmfx.ViewModel;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.TreeItem;

import org.slf4j.LoggerFactory;

public class ValueSourcesViewModel implements ViewModel {
	public static final String VS_PREFIX = "VS.";
	
	private IValueSourceContainer<?> model;
	/**
	 * Insertion order is kept so views built from getVSModels appear in the container's source
	 * order.
	 */
	Map<String, AValueSourceViewModel> vsModels = new LinkedHashMap<>();
	IObserver<IValueSourceContainerEvent> paramListener;
	
	TreeItem<String> navItem = new TreeItem<String>("PMBus");
	ObservableList<String> contentItems = FXCollections.observableArrayList();
	
	public ValueSourcesViewModel(IValueSourceContainer<?> model) {
		this.model = model;
		
		// With the nav item value "PMBus", the first item is "H1.PMBus".
		contentItems.add("H1." + navItem.getValue());
		
		model.getValueSources().forEach(vs ->  {
			AValueSourceViewModel vsModel = null;
			// The checks run top to bottom and the first assignable type wins. PMBusShortBlockVS
			// sources also get a PMBusShortViewModel. Any other type is logged and gets no view
			// model and no content item.
			if (PMBusShortVS.class.isAssignableFrom(vs.getClass())) {
				vsModel = new PMBusShortViewModel((PMBusShortVS) vs);				
			} else if (PMBusByteVS.class.isAssignableFrom(vs.getClass())) {
				vsModel = new PMBusByteViewModel((PMBusByteVS) vs);
			} else if (PMBusCommandVS.class.isAssignableFrom(vs.getClass())) {	
				vsModel = new PMBusCommandView.PMBusCommandViewModel((PMBusCommandVS) vs);
			} else if (PMBusBlockVS.class.isAssignableFrom(vs.getClass())) {	
				vsModel = new PMBusBlockView.PMBusBlockViewModel((PMBusBlockVS) vs);
			} else if (PMBusBlockProcessVS.class.isAssignableFrom(vs.getClass())) {	
				vsModel = new PMBusBlockProcessView.PMBusBlockProcessViewModel((PMBusBlockProcessVS) vs);
			} else if (PMBusShortBlockVS.class.isAssignableFrom(vs.getClass())) {
				vsModel = new PMBusShortViewModel((PMBusShortBlockVS) vs);
			} else {
				LoggerFactory.getLogger(getClass()).error("Not view model for VS: " + vs.getName());
			}
			
			if (vsModel != null) {
				// For a source named "A" this adds "PMBus.VS.A".
				contentItems.add(navItem.getValue() + "." + VS_PREFIX + vsModel.valueSource.getName());
				vsModels.put(vs.getName(), vsModel);
			}
		});
		navItem.setExpanded(true);
		
		// ERROR and STATE_CHANGED events both go to vsStatusHandler. Every other event type is
		// passed to vsEventHandler. Events naming a source without a view model are ignored.
		paramListener = new IObserver<IValueSourceContainerEvent>() {
			@Override
			public void update(IValueSourceContainerEvent event) {
				if (vsModels.containsKey(event.getValueSourceName())) {
					if (event.getEventType() == ValueSourceEventType.ERROR) {
						vsModels.get(event.getValueSourceName()).vsStatusHandler();
					} else {
						if (event.getEventType() == ValueSourceEventType.STATE_CHANGED) {
							vsModels.get(event.getValueSourceName()).vsStatusHandler();
						} else {
							vsModels.get(event.getValueSourceName()).vsEventHandler(event.getEventType());
						}
					}
				}
			}
		};
		
		// Attached only after the map is filled, so the first event it sees can already find every
		// view model.
		this.model.attach(paramListener);
	}
	
	
	
	public Collection<AValueSourceViewModel> getVSModels() {
		return vsModels.values();
	}
	
	public AValueSourceViewModel getVSModel(String name) {
		// Returns null when no view model exists for the name.
		return vsModels.containsKey(name) ? vsModels.get(name) : null;
	}
	
	
	
	public TreeItem<String> getNavItem() {
		return navItem;
	}



	public ObservableList<String> getContentItems() {
		return contentItems;
	}



	/**
	 * Detaches before clearing so the container stops calling into a map that is being emptied.
	 * Both model and paramListener are null afterwards.
	 */
	public void dispose() {
		this.model.detach(paramListener);
		vsModels.clear();
		this.model = null;
		this.paramListener = null;
	}
}
