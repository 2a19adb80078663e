package com.peldevan.appfx.svg;

import javafx.scene.Group;

/**
 * The shapes of one SVG document, as built by {@link SVGLoader}.
 */
public class SVGContent extends Group {
}
