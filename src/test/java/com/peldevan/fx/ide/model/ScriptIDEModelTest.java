/*
 * Checks how the IDE model maps a path to a registered file type by its suffix, using stub types
 * built by the helper below, and that an editor lookup finds nothing when no editor is registered.
 */
package com.peldevan.fx.ide.model;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import javafx.scene.Node;
import javafx.stage.FileChooser;

import org.junit.jupiter.api.Test;

class ScriptIDEModelTest {

    /**
     * Builds a stub type whose extension filter carries the given glob patterns; every stub names
     * the same preferred editor and returns no graphics.
     */
    private static IFileType type(String name, String... patterns) {
        return new IFileType() {
            public String getName() { return name; }
            public FileChooser.ExtensionFilter getExtensionFilter() { return new FileChooser.ExtensionFilter(name, patterns); }
            public Node createGraphics() { return null; }
            public String getPreferredEditor() { return "Code editor"; }
            public String getTypeMode() { return name; }
        };
    }

    @Test
    void typesAreFoundByTheLastSuffixOnly() {
        ScriptIDEModel model = new ScriptIDEModel();
        IFileType yaml = type("yaml", "*.yaml", "*.yml");
        IFileType gz = type("gz", "*.gz");
        model.registerType(yaml);
        model.registerType(gz);
        // b.yml resolves to yaml through its second pattern, and a.tar.gz to gz because only the
        // final suffix is matched.
        assertSame(yaml, model.getFileType(Path.of("/a/b.yml")));
        assertSame(gz, model.getFileType(Path.of("a.tar.gz")));
        assertTrue(model.isFileTypeDefined(Path.of("c.yaml")));
        // case-sensitive, and a name without a dot has no suffix
        assertNull(model.getFileType(Path.of("C.YAML")));
        assertFalse(model.isFileTypeDefined(Path.of("yaml")));
        // No editor was registered, so the name that every stub prefers still finds nothing.
        assertNull(model.getEditor("Code editor"));
    }
}
