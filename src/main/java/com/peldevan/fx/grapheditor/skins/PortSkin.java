package com.peldevan.fx.grapheditor.skins;

import com.peldevan.datamodel.Port;

import javafx.scene.layout.Region;

/**
 * Look of a port; its root is placed by the owning element skin.
 */
public abstract class PortSkin {

    private final Port item;

    public PortSkin(Port port) {
        this.item = port;
    }

    public Port getItem() {
        return item;
    }

    public abstract Region getRoot();

    public double getHeight() {
        return getRoot().getHeight();
    }
}
