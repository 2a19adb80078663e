package com.peldevan.fx.grapheditor.selection;

import com.peldevan.datamodel.Connection;
import com.peldevan.datamodel.EModel;
import com.peldevan.datamodel.Element;
import com.peldevan.datamodel.MObject;
import com.peldevan.datamodel.Port;
import com.peldevan.fx.grapheditor.GraphEditorView;
import com.peldevan.fx.grapheditor.model.Joint;
import com.peldevan.fx.grapheditor.skins.ConnectionSkin;
import com.peldevan.fx.grapheditor.skins.ElementSkin;
import com.peldevan.fx.grapheditor.skins.JointSkin;
import com.peldevan.fx.grapheditor.skins.SkinLookup;

import java.util.HashMap;
import java.util.Map;

import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

/**
 * Selects with the mouse: a press on an element, connection or joint selects it alone, with the
 * shortcut key (Ctrl) it toggles it, and a press on the empty background clears the selection.
 * Pressing an element also starts moving the selected elements.
 */
public class SelectionCreator {

    private final SkinLookup skinLookup;
    private final SelectionManager selectionManager;
    private final SelectionDragManager dragManager;

    private final Map<MObject, EventHandler<MouseEvent>> handlers = new HashMap<>();

    public SelectionCreator(SkinLookup skinLookup, GraphEditorView view, SelectionManager selectionManager,
            SelectionDragManager dragManager) {
        this.skinLookup = skinLookup;
        this.selectionManager = selectionManager;
        this.dragManager = dragManager;
        // Presses on skins are consumed there, so only presses on the empty background arrive here.
        view.addEventHandler(MouseEvent.MOUSE_PRESSED, e -> {
            if (e.getButton() == MouseButton.PRIMARY) {
                selectionManager.clearSelection();
            }
        });
    }

    /** The background handler is installed once, in the constructor. */
    public void initialize(EModel model) {
    }

    public void addElements(Element element) {
        ElementSkin skin = skinLookup.lookupElement(element);
        if (skin == null) {
            return;
        }
        install(element, skin.getRoot(), e -> {
            if (e.getButton() != MouseButton.PRIMARY) {
                return;
            }
            if (e.getEventType() == MouseEvent.MOUSE_PRESSED) {
                select(element, e);
                dragManager.startDrag(e);
            } else if (e.getEventType() == MouseEvent.MOUSE_DRAGGED) {
                dragManager.drag(e);
            } else if (e.getEventType() == MouseEvent.MOUSE_RELEASED) {
                dragManager.endDrag();
            }
            e.consume();
        });
    }

    public void removeElement(Element element) {
        ElementSkin skin = skinLookup.lookupElement(element);
        uninstall(element, skin == null ? null : skin.getRoot());
    }

    /** Ports are not selectable: a press on a port starts a new connection instead. */
    public void addPort(Port port) {
    }

    public void removePort(Port port) {
    }

    public void addConnection(Connection connection) {
        ConnectionSkin skin = skinLookup.lookupConnection(connection);
        if (skin != null) {
            install(connection, skin.getRoot(), e -> selectOnPress(connection, e));
        }
    }

    public void removeConnection(Connection connection) {
        ConnectionSkin skin = skinLookup.lookupConnection(connection);
        uninstall(connection, skin == null ? null : skin.getRoot());
    }

    public void addJoint(Joint joint) {
        JointSkin skin = skinLookup.lookupJoint(joint);
        if (skin != null) {
            install(joint, skin.getRoot(), e -> selectOnPress(joint, e));
        }
    }

    public void removeJoint(Joint joint) {
        JointSkin skin = skinLookup.lookupJoint(joint);
        uninstall(joint, skin == null ? null : skin.getRoot());
    }

    private void selectOnPress(MObject item, MouseEvent e) {
        if (e.getEventType() == MouseEvent.MOUSE_PRESSED && e.getButton() == MouseButton.PRIMARY) {
            select(item, e);
            e.consume();
        }
    }

    /**
     * Shortcut toggles the item. Otherwise a press on an unselected item selects it alone, and a
     * press on a selected one keeps the selection so that it can be dragged as a whole.
     */
    private void select(MObject item, MouseEvent e) {
        if (e.isShortcutDown()) {
            if (selectionManager.isSelected(item)) {
                selectionManager.clearSelection(item);
            } else {
                selectionManager.select(item);
            }
        } else if (!selectionManager.isSelected(item)) {
            selectionManager.clearSelection();
            selectionManager.select(item);
        }
    }

    private void install(MObject item, Node root, EventHandler<MouseEvent> handler) {
        if (handlers.containsKey(item)) {
            return;
        }
        root.addEventHandler(MouseEvent.ANY, handler);
        handlers.put(item, handler);
    }

    private void uninstall(MObject item, Node root) {
        EventHandler<MouseEvent> handler = handlers.remove(item);
        if (handler != null && root != null) {
            root.removeEventHandler(MouseEvent.ANY, handler);
        }
    }
}
