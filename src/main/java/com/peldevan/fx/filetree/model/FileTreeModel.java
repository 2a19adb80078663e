package com.peldevan.fx.filetree.model;

import com.peldevan.fx.filetree.WatchServiceHelper;
import com.peldevan.fx.filetree.model.tree.DirTreeItem;
import com.peldevan.fx.filetree.model.tree.FileTreeItem;
import com.peldevan.fx.filetree.model.tree.PathTreeItem;
import com.peldevan.fx.filetree.model.tree.TopLevelDirTreeItem;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.Executor;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.scene.control.TreeItem;

import org.reactfx.EventSource;
import org.reactfx.EventStream;
import org.reactfx.EventStreams;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tree of T values under a root item whose children are the top-level directories. The projector
 * maps a value to its Path and the injector maps a Path back to a value. A directory's children
 * are listed when it expands and watched for changes until it collapses.
 */
public class FileTreeModel<T> implements IDirectoryModel<T> {

	private static final Logger log = LoggerFactory.getLogger(FileTreeModel.class);

	private final Executor clientThreadExecutor;
	private final Function<T, Path> projector;
	private final Function<Path, T> injector;
	private Predicate<Path> filter = null;
	private Consumer<DirTreeItem<T>> creator;
	private final TreeItem<T> root = new TreeItem<>();
	private final EventSource<Throwable> localErrors = new EventSource<>();
	private EventStream<Throwable> errors = localErrors;
	private EventSource<List<Path>> rootChanges = new EventSource<>();
	private WatchServiceHelper watcher;

	Map<DirTreeItem<T>, WatchKey> watcherMap = new HashMap<>();

	/**
	 * Directories sort before files, then by file name ignoring case. For example, directory "b"
	 * comes before file "A.txt", and "a.txt" comes before "B.txt". Each comparison queries the
	 * file system, so a path that no longer exists sorts as a file.
	 */
	public static final Comparator<Path> PATH_COMPARATOR = (path1, path2) -> {
		boolean path1isDir = Files.isDirectory(path1);
		boolean path2isDir = Files.isDirectory(path2);

		if (path1isDir && !path2isDir) {
			return -1;
		}
		if (!path1isDir && path2isDir) {
			return 1;
		}
		return path1.getFileName().toString().compareToIgnoreCase(path2.getFileName().toString());
	};

	/*
	 * Constructor
	 */
	public FileTreeModel(Function<T, Path> projector, Function<Path, T> injector, Executor clientThreadExecutor) {
		this.projector = projector;
		this.injector = injector;
		this.clientThreadExecutor = clientThreadExecutor;
		// If the watch service can't be created, watcher stays null and refresh lists children
		// without watching them.
		try {
			watcher = new WatchServiceHelper(clientThreadExecutor);
			watcher.signalledKeys().subscribe(this::processKey);
			errors = EventStreams.merge(watcher.errors(), localErrors);
		} catch (IOException e) {
			localErrors.push(e);
		}
		// The default filter drops hidden files. A path whose hidden flag can't be read is dropped
		// too.
		filter = (path) -> {
			try {
				return !Files.isHidden(path);
			} catch (IOException e) {
				return false;
			}
		};
		// Shared by every directory item. It runs on each expand and collapse, so refresh must
		// handle both states.
		creator = (parent) -> {
			refresh(parent);
		};
	}

	/**
	 * An expanded item is reconciled with the directory listing rather than rebuilt. Children
	 * still on disk keep their TreeItem, which preserves their own expansion and subtree. A
	 * collapsed item drops its children and its watch.
	 */
	public void refresh(DirTreeItem<T> treeItem) {
		// [PERF] log time for each call to refresh.
		long startTime = System.currentTimeMillis();
		// Collapse and clear
		if (treeItem.isExpanded()) {
			try {
				List<Path> cached = treeItem.getChildren().stream().map((item) -> projector.apply(item.getValue()))
						.collect(Collectors.toList());
				List<Path> fresh;
				try (Stream<Path> listing = Files.list(treeItem.getPath())) {
					fresh = listing.sorted(PATH_COMPARATOR).filter(filter).collect(Collectors.toList());
				}

				if (treeItem.getChildren().size() > 0) {
					cached.forEach((cachedChild) -> {
						if (!fresh.stream().anyMatch((freshChild) -> {
							// Don't remove children that are present in fresh
							return cachedChild.equals(freshChild);
						})) {
							// get() cannot fail here, because cachedChild was projected from these
							// same children.
							TreeItem<T> toBeRemoved = treeItem.getChildren().stream()
									.filter((item) -> projector.apply(item.getValue()).equals(cachedChild)).findAny().get();
							treeItem.getChildren().remove(toBeRemoved);
						}
					});
				}
				
				// New items are gathered first and added in one call, so listeners see a single
				// change.
				ArrayList<TreeItem<T>> toBeAdded = new ArrayList<>();
				fresh.forEach((freshChild) -> {
					if (!cached.stream().anyMatch((cachedChild) -> freshChild.equals(cachedChild))) {
						PathTreeItem<T> newChild = createChild(freshChild);
						toBeAdded.add(newChild);
					}
				});
				treeItem.getChildren().addAll(toBeAdded);

				// The re-sort is needed because addAll appends new items at the end, out of
				// PATH_COMPARATOR order.
				treeItem.getChildren()
						.sort(Comparator.comparing((item) -> projector.apply(item.getValue()), PATH_COMPARATOR));

				// keep a map of watch key per item so when it collapses it can be cancelled
				if (watcher != null) {
					// A null key means registration failed. No entry is stored, so this directory
					// gets no event-driven refresh.
					WatchKey wk = watcher.watchOrLogError(treeItem.getPath());
					if (wk != null) {
						watcherMap.put(treeItem, wk);
					}
				}
			} catch (IOException e) {
				localErrors.push(e);
			}
		} else {
			treeItem.getChildren().clear();
			// cancel the watch key for this item.
			if (watcher != null && watcherMap.containsKey(treeItem)) {
				watcherMap.get(treeItem).cancel();
			}
		}
		// [PERF] log total time for this refresh
		log.debug("[" + treeItem.getPath() + "] refresh: " + (System.currentTimeMillis() - startTime) + "ms");
	}

	public Predicate<Path> getFilter() {
		return filter;
	}

	public void setFilter(Predicate<Path> filter) {
		this.filter = filter;
	}

	@Override
	public TreeItem<T> getRoot() {
		return root;
	}

	@Override
	public EventStream<Update> creations() {
		return null;
	}

	@Override
	public EventStream<Update> deletions() {
		return null;
	}

	@Override
	public EventStream<Update> modifications() {
		return null;
	}

	/**
	 * @return a stream of errors that occur in this FileTreeModel.
	 */
	public EventStream<Throwable> errors() { 
		return errors; 
	}
	
	/**
	 * @return a stream of top-level directory lists that occur when items are added or removed from the root.
	 */
	public EventStream<List<Path>> rootChanges() {
		return rootChanges;
	}


	/*
	 * Add and remove top level directories
	 */

	public void addTopLevelDirectory(Path path) {
		// Validation rules:
		// o Requires absolute (not relative) path
		if (!path.isAbsolute()) {
			throw new IllegalArgumentException(path + " is not absolute. Only absolute paths may be added as top-level directories.");
		}
		// o Path must not already be a top-level directory
		 if (isPathAlreadyTopLevel(path)) {
			 return;
		 }
		// Approved
		TopLevelDirTreeItem<T> topLevelItem = new TopLevelDirTreeItem<T>(injector.apply(path), projector, creator);
		root.getChildren().add(topLevelItem);
		topLevelItem.setExpanded(true);
		publishRootChanges();
	}

	/**
	 * A path that isn't top-level leaves the tree unchanged, but the current list is still
	 * published. The removed directory's watch keys are cancelled later by processKey, once they
	 * fire outside every top-level prefix.
	 */
	public void removeTopLevelDirectory(Path path) {
		Optional<TopLevelDirTreeItem<T>> found = root.getChildren().stream()
		.filter((item) -> path.equals(projector.apply(item.getValue())))
		.map((item) -> (TopLevelDirTreeItem<T>) item).findAny();
		if (found.isPresent()) {
			root.getChildren().remove(found.get());
		}
		publishRootChanges();
	}
	
	/**
	 * Publishes the full ordered list of top-level paths, not the change.
	 */
	private void publishRootChanges() {
		rootChanges.push(root.getChildren().stream().map((child) -> projector.apply(child.getValue())).collect(Collectors.toList()));
	}

	/*
	 * Accessors for top level items
	 */

	/**
	 * Returns true if {@code path} is contained in the hierarchy of under one of the top-level directories of the model.
	 * @param path
	 * @return
	 */
	@Override
	public boolean contains(Path path) {
		// Only finds items already loaded under an expanded ancestor. Example: with top-level /a,
		// path /a/b/c relativizes to b/c and resolves through child b, then c.
		return topLevelAncestorStream(path).anyMatch((item) -> item.contains(item.getPath().relativize(path)));
	}

	/**
	 * @param path
	 * @return true if the passed {@code path} has a top-level ancestor in the model.
	 */
	public boolean containsPrefixOf(Path path) {
		// Path.startsWith compares whole name elements, so /ab is not under /a.
		return root.getChildren().stream().anyMatch((item) -> path.startsWith(projector.apply(item.getValue())));
	}

	/**
	 * Returns a stream of top-level items that are ancestors of the {@code path} parameter.
	 * @param path
	 * @return
	 */
	private Stream<TopLevelDirTreeItem<T>> topLevelAncestorStream(Path path) {
		return root.getChildren().stream()
				// remove children that are not prefixes of this path
				.filter((item) -> path.startsWith(projector.apply(item.getValue())))
				// map tree items into TopLevelDirTreeItem children
				.map((item) -> (TopLevelDirTreeItem<T>) item);
	}
	
	public boolean isPathAlreadyTopLevel(Path path) {
		return root.getChildren().stream().filter((item) -> path.equals(projector.apply(item.getValue()))).findAny()
		.isPresent();
	}

	/*
	 * Find the TreeItem corresponding to an object or a Path
	 */

	/**
	 * Finds the TreeItem corresponding to the {@code value} parameter.
	 * @param value value held in a tree item
	 * @return the tree item matching the parameter, or null if not found.
	 */
	public TreeItem<T> getTreeItem(T value) {
		return getTreeItem(root, value);
	}

	/**
	 * Finds the TreeItem corresponding to the {@code value} parameter.
	 * @param item starting context for the search
	 * @param value value held in a tree item
	 * @return the tree item matching the parameter, or null if not found.
	 */
	public TreeItem<T> getTreeItem(TreeItem<T> item, T value) {
		// the root item holds a null value
		if (item != null && Objects.equals(item.getValue(), value)) {
			return item;
		}
		for (TreeItem<T> child : item.getChildren()) {
			TreeItem<T> found = getTreeItem(child, value);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Finds the TreeItem corresponding to the path parameter.
	 * @param path
	 * @return the tree item matching the parameter, or null if not found.
	 */
	public TreeItem<T> getTreeItem(Path path) {
		return getTreeItem(root, path);
	}

	/**
	 * Finds the TreeItem corresponding to the path parameter.
	 * @param item starting context for the search
	 * @param path
	 * @return the tree item matching the parameter, or null if not found.
	 */
	public TreeItem<T> getTreeItem(TreeItem<T> item, Path path) {
		// Depth-first search that returns the first item whose projected path equals path.
		if (item != null && item.getValue() != null && projector.apply(item.getValue()).equals(path)) {
			return item;
		}
		for (TreeItem<T> child : item.getChildren()) {
			TreeItem<T> found = getTreeItem(child, path);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/*
	 * File System Watching
	 */
	/**
	 * Process a detected key
	 */
	private void processKey(WatchKey key) {
		// The watchable is the directory that was registered in refresh.
		Path item = (Path) key.watchable();

		// A directory no longer under any top-level item has its key cancelled without reset, so
		// it signals no more events.
		if (!containsPrefixOf(item)) {
			key.cancel();
			
		} else {
			
			final List<WatchEvent<?>> events = key.pollEvents();

			// If any event overflowed, the whole batch is skipped and nothing is refreshed.
			if (!events.stream().anyMatch((event) -> event.kind() == StandardWatchEventKinds.OVERFLOW)) {
				for (WatchEvent<?> event : events) {
					@SuppressWarnings("unchecked")
					WatchEvent<Path> pathEvent = (WatchEvent<Path>) event;
					processEvent(item, pathEvent);

	            	// refresh based on the key...
					refresh(watcherMap.entrySet().stream()
							.filter((entry) -> Objects.equals(entry.getValue(), key))
							.map((entry) -> entry.getKey())
							.findFirst().get());

				}
			}

			// Reset must follow pollEvents, or the key is never signalled again.
			boolean valid = key.reset();
			if (!valid) {
			}
		}
	}

	/**
	 * Resolves the path and kind of a watch event in {@code folder}.
	 *
	 */
	private void processEvent(Path folder, WatchEvent<Path> event) {
		               
		   Path fileName = event.context();
		   Path fullPath = folder.resolve(fileName);
		   
		   WatchEvent.Kind<?> eventKind  = event.kind();
	}

	/*
	 * Dispose of watchers, etc.
	 */
	public void dispose() {
		if (watcher != null) {
			watcher.shutdown();
		}
	}

	
	/*
	 * Create a TreeItem to correspond with the {@code path} parameter for addition
	 * to an existing collection of items.
	 * 
	 * @param path
	 * 
	 * @return a FileTreeItem or a DirTreeItem
	 */
	private PathTreeItem<T> createChild(Path path) {
		// Files.isDirectory follows symbolic links, so a link to a directory becomes an expandable
		// DirTreeItem.
		if (Files.isDirectory(path)) {
			return new DirTreeItem<T>(injector.apply(path), projector, creator);
		} else {
			return new FileTreeItem<T>(injector.apply(path), projector);
		}
	}

	public enum ChangeSource {
		INTERNAL, EXTERNAL;
	}
}
