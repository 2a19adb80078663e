/*
 * Keeps the editor's selection as an observable, insertion-ordered set of model objects and
 * mirrors every change onto the matching skin found through the SkinLookup. The listener
 * registered in the constructor is the only path to the skins: adding an item marks its skin
 * selected, and removing it clears the mark. The typed getters filter the same set into elements,
 * connections or joints.
 */
package com.peldevan.fx.grapheditor.selection;

import com.peldevan.datamodel.Connection;
import com.peldevan.datamodel.Element;
import com.peldevan.datamodel.MObject;
import com.peldevan.fx.grapheditor.model.Joint;
import com.peldevan.fx.grapheditor.skins.ConnectionSkin;
import com.peldevan.fx.grapheditor.skins.ElementSkin;
import com.peldevan.fx.grapheditor.skins.JointSkin;
import com.peldevan.fx.grapheditor.skins.SkinLookup;

import java.util.LinkedHashSet;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableSet;
import javafx.collections.SetChangeListener;

/**
 * Holds the selection in selection order and shows it on the skins: every item added or removed
 * has its skin's selected state set to match.
 */
public class SelectionTracker {

    private final SkinLookup skinLookup;
    /**
     * A LinkedHashSet keeps items in the order they were first selected. Adding an item that is
     * already selected leaves the set unchanged and fires no change, so its skin is not touched
     * again.
     */
    private final ObservableSet<MObject> selectedItems = FXCollections.observableSet(new LinkedHashSet<>());

    public SelectionTracker(SkinLookup skinLookup) {
        this.skinLookup = skinLookup;
        // Each set change carries either one added or one removed item, so exactly one skin is
        // updated per change.
        selectedItems.addListener((SetChangeListener<MObject>) change -> {
            if (change.wasAdded()) {
                setSkinSelected(change.getElementAdded(), true);
            }
            if (change.wasRemoved()) {
                setSkinSelected(change.getElementRemoved(), false);
            }
        });
    }

    /** starts a new model with an empty selection */
    public void initialize() {
        // Clearing fires one removal per item, so every skin the lookup still returns is
        // deselected.
        selectedItems.clear();
    }

    public ObservableSet<MObject> getSelectedItems() {
        // This is the live set, not a copy; any add or remove by a caller goes through the
        // listener and updates the skins.
        return selectedItems;
    }

    public List<Element> getSelectedElements() {
        // Stream order follows the set, so elements come out in the order they were selected;
        // toList returns an unmodifiable list.
        return selectedItems.stream().filter(Element.class::isInstance).map(Element.class::cast).toList();
    }

    public List<Connection> getSelectedConnections() {
        return selectedItems.stream().filter(Connection.class::isInstance).map(Connection.class::cast).toList();
    }

    public List<Joint> getSelectedJoints() {
        return selectedItems.stream().filter(Joint.class::isInstance).map(Joint.class::cast).toList();
    }

    /**
     * Items of any other type, and items whose lookup returns null, stay in the set but no skin is
     * marked.
     */
    private void setSkinSelected(MObject item, boolean selected) {
        if (item instanceof Element element) {
            ElementSkin skin = skinLookup.lookupElement(element);
            if (skin != null) {
                skin.setSelected(selected);
            }
        } else if (item instanceof Connection connection) {
            ConnectionSkin skin = skinLookup.lookupConnection(connection);
            if (skin != null) {
                skin.setSelected(selected);
            }
        } else if (item instanceof Joint joint) {
            JointSkin skin = skinLookup.lookupJoint(joint);
            if (skin != null) {
                skin.setSelected(selected);
            }
        }
    }
}
