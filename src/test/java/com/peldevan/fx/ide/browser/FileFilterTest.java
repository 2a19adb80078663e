/*
 * Checks the file browser filter against a temporary folder holding a known file, an unknown file,
 * a dot-prefixed file and a directory. The check runs first with default visibility and then with
 * both visibility flags switched on.
 */
package com.peldevan.fx.ide.browser;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileFilterTest {

    @TempDir
    Path dir;

    @Test
    void hiddenUnknownAndDirectories() throws Exception {
        Path known = Files.writeString(dir.resolve("a.yaml"), "");
        Path unknown = Files.writeString(dir.resolve("a.bin"), "");
        Path hidden = Files.writeString(dir.resolve(".h.yaml"), "");
        Path folder = Files.createDirectory(dir.resolve("sub.bin"));
        // The predicate makes only names ending in .yaml known. The directory sub.bin passes even
        // though its suffix is not known, while .h.yaml is rejected although its suffix is known.
        FileFilter filter = new FileFilter(p -> p.toString().endsWith(".yaml"));
        assertTrue(filter.test(known));
        assertTrue(filter.test(folder));
        assertFalse(filter.test(unknown));
        assertFalse(filter.test(hidden));

        // Turning on both flags lets the unknown and the dot-prefixed file through as well.
        filter.setIsUnknownVisible(true);
        filter.setIsHiddenVisible(true);
        assertTrue(filter.test(unknown));
        assertTrue(filter.test(hidden));
    }
}
