/*
 * Writes a small SVG file to a temporary directory, loads it by URI and checks the JavaFX nodes
 * built from it, then checks that a missing file raises IllegalArgumentException.
 */
package com.peldevan.appfx.svg;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import javafx.scene.Group;
import javafx.scene.paint.Color;
import javafx.scene.shape.SVGPath;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SVGLoaderTest {

    @TempDir Path dir;

    @Test
    void buildsPathsFromElements() throws Exception {
        Path file = Files.writeString(dir.resolve("a.svg"),
                "<svg xmlns='http://www.w3.org/2000/svg' width='10' height='10'>"
                + "<path d='M 0 0 L 5 5 Z' stroke='#ff0000' stroke-width='2'/>"
                + "<g><path d='M 1 1 H 3' fill='none'/><path d='M 2 2 H 4' fill='#00ff00'/></g>"
                + "<text>skipped</text></svg>");

        SVGContent svg = SVGLoader.load(file.toUri().toString());

        // Only the top-level path and the group become children; the text element yields no node.
        assertEquals(2, svg.getChildren().size());
        SVGPath path = (SVGPath) svg.getChildren().get(0);
        assertEquals("M 0 0 L 5 5 Z", path.getContent());
        assertEquals(Color.BLACK, path.getFill()); // SVG's default fill
        assertEquals(Color.RED, path.getStroke());
        assertEquals(2, path.getStrokeWidth());
        Group group = (Group) svg.getChildren().get(1);
        // fill='none' comes out as a null fill, unlike a path with no fill attribute, which gets
        // black.
        assertNull(((SVGPath) group.getChildren().get(0)).getFill());
        // #00ff00 is the color JavaFX names LIME.
        assertEquals(Color.LIME, ((SVGPath) group.getChildren().get(1)).getFill());

        assertThrows(IllegalArgumentException.class, () -> SVGLoader.load(dir.resolve("none.svg").toUri().toString()));
    }
}
