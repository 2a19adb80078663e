/*
 * Coordinates graph-editor selection by splitting the work between two helpers. A creator receives
 * the add and remove calls for elements, ports, connections and joints. A tracker holds the
 * observable set of selected model objects and derives per-type lists from it. Selecting,
 * deselecting and querying all work directly on the tracker's set. initialize must be called with
 * a model before selectAll does anything, because the model field starts as null.
 */
package com.peldevan.fx.grapheditor.selection;

import com.peldevan.datamodel.Connection;
import com.peldevan.datamodel.EModel;
import com.peldevan.datamodel.Element;
import com.peldevan.datamodel.MObject;
import com.peldevan.datamodel.Port;
import com.peldevan.fx.grapheditor.GraphEditorView;
import com.peldevan.fx.grapheditor.model.Joint;
import com.peldevan.fx.grapheditor.skins.SkinLookup;

import java.util.List;

import javafx.collections.ObservableSet;

public class DefaultSelectionManager implements SelectionManager {

    private EModel model;
    private final SelectionCreator selectionCreator;
    private final SelectionTracker selectionTracker;
    private final SkinLookup skinLookup;

    public DefaultSelectionManager(SkinLookup skinLookup, GraphEditorView view) {
        this.skinLookup = skinLookup;

        // The drag manager is built first because it is handed to the creator's constructor; it
        // also receives this manager.
        SelectionDragManager dragManager = new SelectionDragManager(skinLookup, view, this);

        this.selectionCreator = new SelectionCreator(skinLookup, view, this, dragManager);
        this.selectionTracker = new SelectionTracker(skinLookup);
    }

    /**
     * Stores the model for selectAll and passes it to the creator, while the tracker is
     * initialized without the model.
     */
    public void initialize(EModel model) {
        this.model = model;
        this.selectionCreator.initialize(model);
        this.selectionTracker.initialize();
    }

    public void addElement(Element element) {
        selectionCreator.addElements(element);
    }

    public void removeElement(Element element) {
        selectionCreator.removeElement(element);
    }

    public void addPort(Port port) {
        selectionCreator.addPort(port);
    }

    public void removePort(Port port) {
        selectionCreator.removePort(port);
    }

    public void addConnection(Connection connection) {
        selectionCreator.addConnection(connection);
    }

    public void removeConnection(Connection connection) {
        selectionCreator.removeConnection(connection);
    }

    public void addJoint(Joint joint) {
        selectionCreator.addJoint(joint);
    }

    public void removeJoint(Joint joint) {
        selectionCreator.removeJoint(joint);
    }

    @Override
    public ObservableSet<MObject> getSelectedItems() {
        return this.selectionTracker.getSelectedItems();
    }

    @Override
    public void select(MObject mObject) {
        getSelectedItems().add(mObject);
    }

    @Override
    public void clearSelection(MObject mObject) {
        getSelectedItems().remove(mObject);
    }

    @Override
    public boolean isSelected(MObject mObject) {
        return getSelectedItems().contains(mObject);
    }

    @Override
    public List<Element> getSelectedElements() {
        return selectionTracker.getSelectedElements();
    }

    @Override
    public List<Connection> getSelectedConnections() {
        return selectionTracker.getSelectedConnections();
    }

    @Override
    public List<Joint> getSelectedJoints() {
        return selectionTracker.getSelectedJoints();
    }

    @Override
    public void clearSelection() {
        if (getSelectedItems().isEmpty() == false) {
            // Copies the items into an array so the loop removes entries from the set without
            // iterating over the set at the same time, taking out each item by a separate call.
            MObject[] items = getSelectedItems().toArray(new MObject[0]);

            for (MObject item : items) {
                getSelectedItems().remove(item);
            }
        }
    }

    @Override
    public void selectAll() {
        if (this.model != null) {
            // select all items in the model
            getSelectedItems().addAll(this.model.getElements());

            // Adds connections one at a time so each connection's joints, which come from the skin
            // lookup rather than the model, are selected along with it.
            for (Connection mObject : this.model.getConnections()) {
                getSelectedItems().add(mObject);

                for (Joint j : this.skinLookup.lookupConnection(mObject).getJoints()) {
                    getSelectedItems().add(j);
                }
            }
        }
    }

}
