package com.peldevan.fx.filetree.model.tree;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.function.Function;

import javafx.scene.control.TreeItem;

/**
 * A tree item whose value maps to a Path.
 *
 * @param <T>
 */
public abstract class PathTreeItem<T> extends TreeItem<T> {

    private final Function<T, Path> projector;

    protected final Function<T, Path> getProjector() {
        return projector;
    }

    /**
     * Returns the path corresponding to the value.
     *
     * @return
     */
    public final Path getPath() {
        // Derived from the value on every call, so it follows any change to the value.
        return projector.apply(getValue());
    }

    /**
     * Constructor
     *
     * @param value
     *            item data
     * @param projector
     *            value => Path
     */
    protected PathTreeItem(T value, Function<T, Path> projector) {
        super(value);
        this.projector = projector;
    }

    /**
     * Leaf nodes are items which are not directories.
     *
     * @see javafx.scene.control.TreeItem#isLeaf()
     */
    @Override
    public final boolean isLeaf() {
        // Leaf status depends only on type, so a directory stays expandable even when empty or
        // unlisted.
        return !isDirectory();
    }

    public abstract boolean isDirectory();

    public FileTime LastModifiedTime() throws IOException {
        return Files.getLastModifiedTime(getPath());
    }

    /**
     * Returns the item corresponding to the relative {@link Path} parameter if present in the child list.
     *
     * @param path
     * @return the item corresponding to the relative path parameter, {@code null} otherwise.
     */
    public PathTreeItem<T> getRelChild(Path path) {
        // path must have exactly one name element. The assert is checked only when assertions are
        // enabled. Children are matched on their full path: for item /a, path b matches child
        // /a/b.
        assert (path.getNameCount() == 1);
        Path relChildPath = getPath().resolve(path);
        for (TreeItem<T> item : this.getChildren()) {
        	PathTreeItem<T> pathItem = (PathTreeItem<T>) item;
        	if (pathItem.getPath().equals(relChildPath)) {
                return pathItem;
            }
        }
        return null;
    }

    /**
     * Resolve the directory progressively by mapping the cached directory hierarchy. The {@code path} parameter must be a
     * relative (i.e. not parent- or self-directed) path.
     *
     * @pre {@code path.isAbsolute() == false}
     *
     * @param path
     * @return the resolved PathTreeItem or {@code null} if unable to resolve.
     */
    protected PathTreeItem<T> resolve(Path path) {
        // Walks one name element per level through children already loaded. It returns null as
        // soon as a step is missing, for example below a collapsed directory. Example: b/c →
        // getRelChild(b), then resolve(c) on that child. A path with no name elements resolves to
        // this item.
        int nameCount = path.getNameCount();
        if (nameCount == 0) {
            return this;
        } else {
            PathTreeItem<T> relChild = getRelChild(path.getName(0));
            if (relChild != null) {
                if (nameCount == 1) {
                    return relChild;
                } else {
                    return relChild.resolve(path.subpath(1, nameCount));
                }
            } else {
                // Unable to resolve sub-item
                return null;
            }
        }
    }
}
