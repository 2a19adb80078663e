/*
 * View model that turns the router's selected item into the node to display. A listener on the
 * selection sets activeNode to the item's master view, or to null when nothing is selected. Views
 * observe the read-only activeNodeProperty, and initialize needs the router scope already
 * injected.
 */
package com.peldevan.vs.ui.workbench.content;

import com.peldevan.vs.ui.UiRouter;
import com.peldevan.vs.ui.model.IItem;

import de.saxsys.mvvmfx.InjectScope;
import de.saxsys.mvvmfx.ViewModel;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.value.ChangeListener;
import javafx.scene.Node;

public class ContentModel implements ViewModel {

	@InjectScope
	private UiRouter						uirouter;
	private ReadOnlyObjectWrapper<Node> activeNode = new ReadOnlyObjectWrapper<>();

	public void initialize() {

		uirouter.selectedItemProperty().addListener((ChangeListener)(observable,
				oldValue,
				newValue) -> {

			IItem newItem = (IItem)newValue;

			if(newItem != null) {
				activeNode.setValue(newItem.getMasterView());
			} else
				activeNode.setValue(null);

		});
	}

	public Node getActiveNode() {
		return activeNode.get();
	}

	public ReadOnlyObjectProperty<Node> activeNodeProperty() {
		return activeNode.getReadOnlyProperty();
	}

	public UiRouter getUirouter() {
		return uirouter;
	}

}
