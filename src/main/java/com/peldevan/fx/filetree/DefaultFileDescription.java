/*
 * Pairs a name and file suffix with an icon supplier, serving as an IFileDescription.
 */
package com.peldevan.fx.filetree;

import java.util.function.Supplier;

import javafx.scene.Node;

public class DefaultFileDescription implements IFileDescription {
    private String name;
    private String suffix;
    private Supplier<Node> iconSupplier;

    public DefaultFileDescription(String name, String suffix, Supplier<Node> iconSupplier) {
        this.name = name;
        this.suffix = suffix;
        this.iconSupplier = iconSupplier;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getFileSuffix() {
        return suffix;
    }

    @Override
    public Node createGraphic() {
        // Invokes the supplier on every call, so whether callers share one node depends on that
        // supplier.
        return iconSupplier.get();
    }
}
