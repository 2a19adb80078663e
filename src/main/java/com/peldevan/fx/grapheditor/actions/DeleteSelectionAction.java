/*
 * Menu item that deletes the editor's current selection; its label and enabled state follow that
 * selection.
 */
package com.peldevan.fx.grapheditor.actions;

import com.peldevan.fx.grapheditor.GraphEditor;

import java.util.ArrayList;

import javafx.beans.binding.Bindings;
import javafx.scene.control.MenuItem;

public class DeleteSelectionAction extends MenuItem {
    public void initialize(GraphEditor graphEditor) {
        // Both bindings depend on the selected-items list, so they refresh on each selection
        // change, e.g. three selected items show Delete elements (3).
        textProperty().bind(Bindings.createStringBinding(() -> String.format("Delete elements (%d)", graphEditor.getSelectionManager().getSelectedItems().size()), graphEditor.getSelectionManager().getSelectedItems()));
        disableProperty().bind(Bindings.createBooleanBinding(() -> graphEditor.getSelectionManager().getSelectedItems().isEmpty(), graphEditor.getSelectionManager().getSelectedItems()));
        // Passes a snapshot, so later changes to the live selection list do not alter what delete
        // receives.
        setOnAction(e -> graphEditor.delete(new ArrayList<>(graphEditor.getSelectionManager().getSelectedItems())));
    }
}
