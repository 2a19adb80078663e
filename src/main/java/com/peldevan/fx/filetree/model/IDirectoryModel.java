package com.peldevan.fx.filetree.model;

import java.nio.file.Path;

import javafx.scene.control.TreeItem;

import org.reactfx.EventStream;

/**
 * A logical directory that maintains a hierarchy of T values. Functions exist for probing the domain.
 * TODO substitute EventStream<Update> w/ EventSource<Update>
 *
 * @param <T> -
 */

public interface IDirectoryModel<T> {

	/**
	 * Top-level directories are the children of this root.
	 */
	TreeItem<T> getRoot();

    /**
     * Returns true if {@code path} is contained in the hierarchy of under one of the top-level directories of the model.
     * @param path
     * @return
     */
    boolean contains(Path path);

    /**
     * Creation stream.
     *
     * @return
     */
    public EventStream<Update> creations(); // TODO: currently stubbed. delete?

    /**
     * Deletion stream.
     *
     * @return
     */
    public EventStream<Update> deletions(); // TODO: currently stubbed. delete?

    /**
     * Modification stream.
     *
     * @return
     */
    public EventStream<Update> modifications(); // TODO: currently stubbed. delete?

}
