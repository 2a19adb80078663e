/*
 * Shows a joint as a Region with the "default-joint" style class; selection only toggles the
 * "selected" CSS pseudo-class, so size and look come entirely from the stylesheet.
 */
package com.peldevan.fx.grapheditor.skins;

import javafx.css.PseudoClass;
import javafx.scene.layout.Region;

/**
 * A joint shown as a small square at the joint's position.
 */
public class JointSkin {

    private static final String STYLE_CLASS = "default-joint";
    private static final PseudoClass PSEUDO_CLASS_SELECTED = PseudoClass.getPseudoClass("selected");

    private final Region root = new Region();

    public JointSkin() {
        root.getStyleClass().add(STYLE_CLASS);
    }

    public Region getRoot() {
        return root;
    }

    public void setSelected(boolean selected) {
        root.pseudoClassStateChanged(PSEUDO_CLASS_SELECTED, selected);
    }
}
