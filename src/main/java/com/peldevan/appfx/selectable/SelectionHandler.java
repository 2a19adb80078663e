package com.peldevan.appfx.selectable;

import java.util.ArrayList;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.EventTarget;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.input.MouseEvent;

/**
 * Selection of the {@link SelectableNode}s inside a root. A press selects the nearest selectable
 * ancestor of its target, replacing the selection; with the shortcut key down it toggles that node
 * instead. A press on no selectable node clears the selection.
 */
public class SelectionHandler<T> {

    private final Parent root;
    private final ObservableList<SelectableNode<T>> selectedItems = FXCollections.observableArrayList();

    public SelectionHandler(Parent root) {
        this.root = root;
        // A filter, because controls inside the selectable nodes consume the presses.
        root.addEventFilter(MouseEvent.MOUSE_PRESSED, this::pressed);
    }

    public ObservableList<SelectableNode<T>> getSelectedItems() {
        return selectedItems;
    }

    /**
     * Selects the node unless it is already selected or it vetoes.
     */
    public void selectNode(SelectableNode<T> node) {
        if (selectedItems.contains(node) || !node.requestSelection(true)) return;
        selectedItems.add(node);
        node.notifySelection(true);
    }

    public void deselectNode(SelectableNode<T> node) {
        if (selectedItems.remove(node)) node.notifySelection(false);
    }

    public void clearSelection() {
        List<SelectableNode<T>> deselected = new ArrayList<>(selectedItems);
        selectedItems.clear();
        deselected.forEach(node -> node.notifySelection(false));
    }

    @SuppressWarnings("unchecked")
    private void pressed(MouseEvent event) {
        SelectableNode<T> node = (SelectableNode<T>) findSelectable(event.getTarget());
        if (node == null) {
            clearSelection();
        } else if (event.isShortcutDown()) {
            if (selectedItems.contains(node)) deselectNode(node);
            else selectNode(node);
        } else if (selectedItems.size() != 1 || selectedItems.get(0) != node) {
            clearSelection();
            selectNode(node);
        }
    }

    private SelectableNode<?> findSelectable(EventTarget target) {
        Node node = target instanceof Node ? (Node) target : null;
        while (node != null && node != root) {
            if (node instanceof SelectableNode) return (SelectableNode<?>) node;
            node = node.getParent();
        }
        return null;
    }
}
