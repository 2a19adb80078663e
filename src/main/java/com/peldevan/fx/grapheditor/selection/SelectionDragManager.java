/*
 * Moves the selected elements by the distance the mouse has travelled since startDrag, which
 * SelectionCreator calls after it updates the selection, so a freshly pressed element is moved
 * too. startDrag takes a snapshot of the anchor and the start positions, drag places each element
 * at its start plus the whole delta, and endDrag writes the results to the model and resets the
 * state.
 */
package com.peldevan.fx.grapheditor.selection;

import com.peldevan.datamodel.Element;
import com.peldevan.fx.grapheditor.GraphEditorProperties;
import com.peldevan.fx.grapheditor.GraphEditorView;
import com.peldevan.fx.grapheditor.skins.ElementSkin;
import com.peldevan.fx.grapheditor.skins.SkinLookup;

import java.util.LinkedHashMap;
import java.util.Map;

import javafx.geometry.Point2D;
import javafx.scene.input.MouseEvent;

/**
 * Moves the selected elements with the mouse, on the grid when snapping is on, and stores their
 * final positions in the elements' UI_X and UI_Y properties.
 */
public class SelectionDragManager {

    private final SkinLookup skinLookup;
    private final GraphEditorView view;
    private final SelectionManager selectionManager;

    /** where the drag started, in view coordinates */
    private Point2D anchor;
    /** the selected elements' positions when the drag started */
    private final Map<Element, Point2D> startPositions = new LinkedHashMap<>();

    public SelectionDragManager(SkinLookup skinLookup, GraphEditorView view, SelectionManager selectionManager) {
        this.skinLookup = skinLookup;
        this.view = view;
        this.selectionManager = selectionManager;
    }

    void startDrag(MouseEvent e) {
        // sceneToLocal inverts the view's own transforms as well, including the zoom scale, so a
        // drag delta stays in unzoomed view units.
        anchor = view.sceneToLocal(e.getSceneX(), e.getSceneY());
        startPositions.clear();
        for (Element element : selectionManager.getSelectedElements()) {
            ElementSkin skin = skinLookup.lookupElement(element);
            if (skin != null) {
                // The elements' layout positions are in the element layer, which shares the view's
                // origin.
                startPositions.put(element, new Point2D(skin.getRoot().getLayoutX(), skin.getRoot().getLayoutY()));
            }
        }
    }

    void drag(MouseEvent e) {
        if (anchor == null) {
            return;
        }
        // The whole delta is measured from the anchor rather than added step by step, so rounding
        // done by snapping does not pile up between mouse events.
        Point2D delta = view.sceneToLocal(e.getSceneX(), e.getSceneY()).subtract(anchor);
        startPositions.forEach((element, start) -> {
            ElementSkin skin = skinLookup.lookupElement(element);
            if (skin != null) {
                // Clamped at 0 before snapping, so an element cannot be pushed left of or above
                // the view's origin; snapping a non-negative value keeps it non-negative.
                skin.getRoot().setLayoutX(snap(Math.max(0, start.getX() + delta.getX())));
                skin.getRoot().setLayoutY(snap(Math.max(0, start.getY() + delta.getY())));
            }
        });
    }

    void endDrag() {
        startPositions.keySet().forEach(element -> {
            ElementSkin skin = skinLookup.lookupElement(element);
            if (skin != null) {
                // The layout values are autoboxed to Double in the element's property map.
                element.getProperties().put("UI_X", skin.getRoot().getLayoutX());
                element.getProperties().put("UI_Y", skin.getRoot().getLayoutY());
            }
        });
        startPositions.clear();
        anchor = null;
    }

    private double snap(double value) {
        GraphEditorProperties properties = view.getEditorProperties();
        if (!properties.snapToGridProperty().get()) {
            return value;
        }
        // Rounds to the nearest grid line: with spacing 15, a value of 22 gives 22/15 ≈ 1.47,
        // which rounds to 1 and becomes 15, while 23 gives ≈ 1.53, which rounds to 2 and becomes
        // 30.
        return Math.round(value / properties.getGridSpacing()) * properties.getGridSpacing();
    }
}
