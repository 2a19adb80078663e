/*
 * Tree cell that shows a PathItem by its file name, with the absolute path as a tooltip and a
 * graphic built by the factory the caller supplies. The factory receives the item's Path, which is
 * how FileTreeView's createGraphic chooses icons. Cells are reset when they become empty.
 */
package com.peldevan.fx.ide.browser;

import java.nio.file.Path;
import java.util.function.Function;

import javafx.scene.Node;
import javafx.scene.control.Tooltip;
import javafx.scene.control.TreeCell;

import org.reactfx.value.Var;

/**
 * Represents the tree item.
 *
 */
public class PathCell extends TreeCell<PathItem>
{
    private final Function<PathItem, String> stringConverter;
    @SuppressWarnings("unused")
    private Var<PathItem.State> state;
    private Var<Boolean> select;
    private Function<Path, Node> graphicFactory;

    public PathCell(Function<Path, Node> graphicFactory)
    {
        // The default converter turns an item into its full path string.
        this(item -> item.getPath().toString(), graphicFactory);
    }

    public PathCell(Function<PathItem, String> stringConverter, Function<Path, Node> graphicFactory)
    {
        this.stringConverter = stringConverter;
        this.graphicFactory = graphicFactory;
    }

    @Override
    protected void updateItem(PathItem item, boolean empty)
    {
        super.updateItem(item, empty);

        // Cells are reused for other items, so an empty cell must drop the text, graphic, menu and
        // tooltip left from its previous item.
        if (empty || item == null)
        {
            setText(null);
            setGraphic(null);
            setContextMenu(null);
            setTooltip(null);
        }
        else
        {
            // Only the last name part is shown, so a path ending in a/b/c.txt is labelled c.txt.
            setText(this.getItem().getPath().toFile().getName());
            setTooltip(new Tooltip(this.getItem().getPath().toAbsolutePath().toString()));
            // A new graphic is built on every update, so icons follow the current file type and
            // directory status.
            setGraphic(graphicFactory.apply(this.getItem().getPath()));
        }
    }
}
