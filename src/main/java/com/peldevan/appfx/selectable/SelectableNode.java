package com.peldevan.appfx.selectable;

/**
 * A node that a {@link SelectionHandler} can select.
 *
 * @param <T> the content the node stands for
 */
public interface SelectableNode<T> {

    /**
     * Asked before the node is selected; false vetoes the selection.
     */
    boolean requestSelection(boolean select);

    /**
     * Told on every change of the node's selection state.
     */
    void notifySelection(boolean selected);

    T getSelectableContent();
}
