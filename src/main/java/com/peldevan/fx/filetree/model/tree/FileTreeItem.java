package com.peldevan.fx.filetree.model.tree;

import java.nio.file.Path;
import java.util.function.Function;

/**
 * A PathTreeItem which represents a plain file.
 *
 * @see TopLevelDirTreeItem
 *
 * @param <T>
 */
public class FileTreeItem<T> extends PathTreeItem<T> {

	/**
	 * Always a leaf, because isLeaf() is !isDirectory().
	 */
	public FileTreeItem(T value, Function<T, Path> projector) {
		super(value, projector);
	}

	@Override
	public final boolean isDirectory() {
		return false;
	}
}
