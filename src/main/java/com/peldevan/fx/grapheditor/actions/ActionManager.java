/*
 * Builds the graph editor's context-menu actions and keeps them tied to editor state. initialize
 * must run first: it creates the items, binds the grid and snap properties to check items, ties
 * the zoom items to the current zoom, and stores everything in order. initializeModel later fills
 * the Add elements submenu from the model's element factory. Each entry there creates an element
 * and adds it at the last context-menu position.
 */
package com.peldevan.fx.grapheditor.actions;

import com.peldevan.datamodel.EModel;
import com.peldevan.datamodel.Element;
import com.peldevan.fx.grapheditor.GraphEditor;
import com.peldevan.fx.grapheditor.GraphEditorProperties;

import java.util.ArrayList;
import java.util.Collection;

import javafx.beans.binding.Bindings;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;

public class ActionManager<E extends GraphEditor> {
    private E mEditor;

    /**
     * Items in the order they appear in every context menu, separators included; each initialize
     * call appends them again.
     */
    private Collection<MenuItem> actions = new ArrayList<>();

    DeleteSelectionAction deleteItem;
    Menu addElement;

    /**
     * Must be called before initializeModel, which does nothing while no editor is stored.
     */
    public void initialize(E editor) {
        this.mEditor = editor;

        // Starts disabled because no model has supplied element types yet.
        addElement = new Menu("Add elements");
        addElement.setDisable(true);

        deleteItem = new DeleteSelectionAction();
        deleteItem.initialize(mEditor);

        CheckMenuItem gridVisible = new CheckMenuItem("Show Grid");
        gridVisible.setSelected(true);
        // The editor property follows the check item through a one-way binding, so the grid starts
        // visible and changes only through this item.
        editor.getProperties().gridVisibleProperty().bind(gridVisible.selectedProperty());

        CheckMenuItem snapToGrid = new CheckMenuItem("Snap to grid");
        snapToGrid.setSelected(true);
        editor.getProperties().snapToGridProperty().bind(snapToGrid.selectedProperty());

        MenuItem resetZoom = new MenuItem("Reset zoom");
        resetZoom.setOnAction(e -> editor.getProperties().requestZoom(1.0));

        MenuItem zoomMore = new MenuItem("Zoom +");
        // Steps by 0.1 from the current zoom, e.g. 1.0 requests 1.1.
        zoomMore.setOnAction(e -> editor.getProperties().requestZoom(editor.getProperties().getCurrentZoom() + 0.1));
        // Re-evaluated only when the current zoom changes; if the maximum were 2.0, reaching 2.0
        // disables Zoom +.
        zoomMore.disableProperty().bind(Bindings.createBooleanBinding(() -> editor.getProperties().getCurrentZoom() >= editor.getProperties().getMaxZoom(), editor.getProperties().currentZoomProperty()));

        MenuItem zoomLess = new MenuItem("Zoom -");
        zoomLess.setOnAction(e -> editor.getProperties().requestZoom(editor.getProperties().getCurrentZoom() - 0.1));
        // Mirrors Zoom +: at or below the minimum zoom this item is disabled.
        zoomLess.disableProperty().bind(Bindings.createBooleanBinding(() -> editor.getProperties().getCurrentZoom() <= editor.getProperties().getMinZoom(), editor.getProperties().currentZoomProperty()));

        actions.add(addElement);
        actions.add(new SeparatorMenuItem());
        actions.add(gridVisible);
        actions.add(snapToGrid);
        actions.add(resetZoom);
        actions.add(zoomMore);
        actions.add(zoomLess);
        actions.add(new SeparatorMenuItem());
        actions.add(deleteItem);
    }

    /**
     * Adds one submenu entry per registered element name and disables the submenu when there are
     * none; a null model empties and disables it.
     */
    public void initializeModel(EModel model) {
        if (mEditor == null) {
            return;
        }
        if (model == null) {
            addElement.getItems().clear();
            addElement.setDisable(true);
        } else {
            addElement.setDisable(model.getElementFactory().getRegisteredElements().isEmpty());
            for (String eEntry : model.getElementFactory().getRegisteredElements()) {
                MenuItem item = new MenuItem(eEntry);
                // The entry's label is reused as the factory key, so the created instance matches
                // the name shown.
                item.setOnAction(e -> addAndPrepareElement(model.getElementFactory().createInstance(item.getText())));
                addElement.getItems().add(item);
            }
        }
    }

    /**
     * Each call returns a new menu holding the same item instances from actions.
     */
    public ContextMenu createContextMenu() {
        ContextMenu contextMenu = new ContextMenu();
        contextMenu.getItems().addAll(actions);
        return contextMenu;
    }

    /**
     * Returns an empty bar; none of the actions are added to it.
     */
    public MenuBar createMenuBar() {
        return new MenuBar();
    }

    /**
     * Writes the screen coordinates under UI_X and UI_Y before the element reaches the model; with
     * no recorded position the element is added without them.
     */
    private void addAndPrepareElement(Element element) {
        // Place the new element where the context menu was last opened, if known
        if (mEditor.getProperties().getContextMenuLatestPosition() != null) {
            GraphEditorProperties.Position screenPosition = mEditor.getProperties().getContextMenuLatestPosition();
            element.getProperties().put("UI_X", screenPosition.x());
            element.getProperties().put("UI_Y", screenPosition.y());
        }
        mEditor.getModel().addElement(element);
    }
}
