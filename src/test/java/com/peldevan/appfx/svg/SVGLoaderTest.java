package com.peldevan.appfx.svg;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import javafx.scene.Group;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;
import javafx.scene.shape.Rectangle;
import javafx.scene.shape.SVGPath;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SVGLoaderTest {

    @TempDir Path dir;

    @Test
    void buildsShapesFromElements() throws Exception {
        Path file = Files.writeString(dir.resolve("a.svg"),
                "<svg xmlns='http://www.w3.org/2000/svg' width='10' height='10'>"
                + "<path id='p' d='M 0 0 L 5 5 Z' stroke='#ff0000' stroke-width='2'/>"
                + "<g><rect x='1' y='2' width='3' height='4' fill='none'/><circle cx='5' cy='5' r='2' fill='#00ff00'/></g>"
                + "<text>skipped</text></svg>");

        SVGContent svg = SVGLoader.load(file.toUri().toString());

        assertEquals(2, svg.getChildren().size());
        SVGPath path = (SVGPath) svg.getChildren().get(0);
        assertEquals("p", path.getId());
        assertEquals("M 0 0 L 5 5 Z", path.getContent());
        assertEquals(Color.BLACK, path.getFill()); // SVG's default fill
        assertEquals(Color.RED, path.getStroke());
        assertEquals(2, path.getStrokeWidth());
        Group group = (Group) svg.getChildren().get(1);
        Rectangle rect = (Rectangle) group.getChildren().get(0);
        assertEquals(4, rect.getHeight());
        assertNull(rect.getFill());
        assertEquals(Color.LIME, ((Circle) group.getChildren().get(1)).getFill());

        assertThrows(IllegalArgumentException.class, () -> SVGLoader.load(dir.resolve("none.svg").toUri().toString()));
    }
}
