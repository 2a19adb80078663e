package com.peldevan.fx.grapheditor.skins;

import com.peldevan.datamodel.Element;

import java.util.List;

import javafx.geometry.Point2D;
import javafx.scene.layout.StackPane;

/**
 * Look of an element. The root starts where the element's UI_X and UI_Y properties place it.
 */
public abstract class ElementSkin {

    private final StackPane root = new StackPane();

    public ElementSkin(Element element) {
        root.setLayoutX(element.getProperties().getDouble("UI_X", 0));
        root.setLayoutY(element.getProperties().getDouble("UI_Y", 0));
    }

    public StackPane getRoot() {
        return root;
    }

    public void setSelected(boolean selected) {
        selectionChanged(selected);
    }

    /** Replaces the port skins shown by this element. */
    public abstract void setPortSkins(List<PortSkin> skins);

    /** Lays out the port-related decorations after the ports changed. */
    public abstract void layoutConnectors();

    /** Returns where a connection meets the port, in this root's coordinates. */
    public abstract Point2D getPortPosition(PortSkin skin);

    protected abstract void selectionChanged(boolean selected);

    /** Sizes the root at once to what its children need. */
    protected void restoreToMinimumChildrenLayoutSize() {
        root.autosize();
    }
}
