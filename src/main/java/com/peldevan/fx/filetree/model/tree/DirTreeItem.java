package com.peldevan.fx.filetree.model.tree;

import java.nio.file.Path;
import java.util.function.Consumer;
import java.util.function.Function;

import javafx.beans.value.ChangeListener;

/**
 * A PathTreeItem which represents a directory with no constraints on children.
 * 
 * @see TopLevelDirTreeItem
 *
 * @param <T>
 */
public class DirTreeItem<T> extends PathTreeItem<T> {

	Consumer<DirTreeItem<T>> creator;

    /**
     * The listener fires on every change of expanded, in both directions. The creator reads
     * isExpanded() to decide whether to load or clear.
     */
    public DirTreeItem(T value, Function<T, Path> projector, Consumer<DirTreeItem<T>> creator) {
        super(value, projector);
        this.creator = creator;
        // Register creator callback to invoke if item expands
        expandedProperty().addListener((ChangeListener<? super Boolean>) (obs, expanded, justExpanded) -> {creator.accept(this);});
    }

	@Override
	public final boolean isDirectory() {
		return true;
	}

	/**
	 * Runs the same callback as an expand or collapse, for the current state.
	 */
	public void refresh() {
		creator.accept(this);
	}
}
