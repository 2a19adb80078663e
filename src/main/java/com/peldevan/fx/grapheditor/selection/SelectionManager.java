/*
 * Declares how model items are selected, read back and cleared, one at a time or all together. The
 * selected items are exposed as an observable set, with typed lists for elements, connections and
 * joints.
 */
package com.peldevan.fx.grapheditor.selection;

import com.peldevan.datamodel.Connection;
import com.peldevan.datamodel.Element;
import com.peldevan.datamodel.MObject;
import com.peldevan.fx.grapheditor.model.Joint;

import java.util.List;

import javafx.collections.ObservableSet;

/**
 * Manages selection of a single item or a set of items
 */
public interface SelectionManager {
    List<Element> getSelectedElements();

    List<Connection> getSelectedConnections();

    List<Joint> getSelectedJoints();

    boolean isSelected(MObject item);

    ObservableSet<MObject> getSelectedItems();

    void select(MObject item);

    void selectAll();

    void clearSelection(MObject item);

    void clearSelection();

}
