/*
 * Tests FileTreeModel over a JUnit temporary folder: listing and sorting, following files created
 * and deleted on disk, listing children on expand, and the top-level directory set with its
 * lookups. The model converts File to Path and back through the first two functions it is given.
 * Each watch event goes to the third function, which here only queues it, so disk changes reach
 * the tree only when the test thread runs queued events itself. dispose is called after every
 * test.
 */
package com.peldevan.fx.filetree.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javafx.scene.control.TreeItem;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileTreeModelTest {

    @TempDir
    Path dir;

    // watch events are queued and run on the test thread, like Platform::runLater in the IDE
    private final BlockingQueue<Runnable> events = new LinkedBlockingQueue<>();
    /**
     * The event sink only enqueues; nothing runs an event until the test takes it from the queue.
     */
    private final FileTreeModel<File> model = new FileTreeModel<>(File::toPath, Path::toFile, events::add);

    @AfterEach
    void dispose() {
        model.dispose();
    }

    /**
     * Child names in tree order, used to check both membership and sorting.
     */
    private static List<String> names(TreeItem<File> item) {
        return item.getChildren().stream().map(c -> c.getValue().getName()).collect(Collectors.toList());
    }

    @Test
    void listsAFolderAndFollowsChangesOnDisk() throws Exception {
        Files.createDirectory(dir.resolve("b"));
        Files.writeString(dir.resolve("A.txt"), "");
        Files.writeString(dir.resolve("c.txt"), "");
        Files.writeString(dir.resolve(".hidden"), "");
        // Each top-level directory becomes a child of the root, with its contents as that child's
        // children.
        model.addTopLevelDirectory(dir);
        TreeItem<File> top = model.getRoot().getChildren().get(0);
        // directories first, then names ignoring case; hidden files are left out
        assertEquals(List.of("b", "A.txt", "c.txt"), names(top));

        Files.writeString(dir.resolve("B.txt"), "");
        Files.delete(dir.resolve("c.txt"));
        // Disk events arrive with a delay, so events are run for up to 10 s until the names match.
        // The 100 ms poll timeout lets the loop recheck the deadline even when nothing is queued.
        long end = System.currentTimeMillis() + 10_000;
        while (!names(top).equals(List.of("b", "A.txt", "B.txt")) && System.currentTimeMillis() < end) {
            Runnable event = events.poll(100, TimeUnit.MILLISECONDS);
            if (event != null) {
                event.run();
            }
        }
        // The directory b stays first, and B.txt sorts after A.txt with case ignored.
        assertEquals(List.of("b", "A.txt", "B.txt"), names(top));

        // expanding lists a folder's children, collapsing clears them
        TreeItem<File> b = top.getChildren().get(0);
        // The file exists before the expand, so listing on expand finds it without any queued
        // event.
        Files.writeString(dir.resolve("b/inner.txt"), "");
        b.setExpanded(true);
        assertEquals(List.of("inner.txt"), names(b));
        b.setExpanded(false);
        // Collapsing drops the children, so the next expand lists them again from disk.
        assertTrue(b.getChildren().isEmpty());
    }

    @Test
    void topLevelDirectoriesAndLookups() throws Exception {
        List<List<Path>> published = new ArrayList<>();
        // Each change publishes the whole list of top-level directories.
        model.rootChanges().subscribe(published::add);
        // A relative path is refused before anything is published.
        assertThrows(IllegalArgumentException.class, () -> model.addTopLevelDirectory(Path.of("relative")));
        Path a = Files.createDirectory(dir.resolve("a"));
        Path ab = Files.createDirectory(dir.resolve("ab"));
        Path file = Files.writeString(a.resolve("f.txt"), "");
        model.addTopLevelDirectory(a);
        // Adding the same directory again publishes nothing, as the first assertion on the
        // published lists shows.
        model.addTopLevelDirectory(a);
        model.addTopLevelDirectory(ab);
        assertEquals(List.of(List.of(a), List.of(a, ab)), published);

        // whole name elements: /ab is not under /a
        model.removeTopLevelDirectory(ab);
        assertFalse(model.containsPrefixOf(ab));
        assertTrue(model.containsPrefixOf(file));
        assertTrue(model.contains(file));
        // Removing ab publishes the remaining list as a third entry.
        assertEquals(List.of(a), published.get(2));

        // lookups start at the root, whose value is null
        TreeItem<File> item = model.getTreeItem(file);
        assertEquals(file.toFile(), item.getValue());
        assertSame(item, model.getTreeItem(file.toFile()));
        assertNull(model.getTreeItem(dir.resolve("none")));
    }
}
