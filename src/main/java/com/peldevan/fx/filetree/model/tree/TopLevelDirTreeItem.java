package com.peldevan.fx.filetree.model.tree;

import java.nio.file.Path;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * DirTreeItem at the top level of the model.
 *
 * @param <T>
 */
public class TopLevelDirTreeItem<T> extends DirTreeItem<T> {

    public TopLevelDirTreeItem(T value, Function<T, Path> projector, Consumer<DirTreeItem<T>> creator) {
        super(value, projector, creator);
    }

    /**
     * Returns true if {@code path} is contained in or equivalent to the receiver.
     *
     * @param path
     * @return
     */
	public boolean contains(Path path) {
		// path is relative to this item. Only children currently loaded under expanded directories
		// can match.
		return resolve(path) != null;
	}
}
