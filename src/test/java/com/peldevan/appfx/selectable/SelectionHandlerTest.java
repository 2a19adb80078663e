/*
 * Drives a SelectionHandler with synthetic mouse presses and direct calls, then checks both the
 * selected list and the notifications each node receives. The nodes are Items whose answer to a
 * selection request is fixed at construction, so one Item can veto. The tests pin down these
 * rules: a press selects the nearest selectable ancestor, and a plain press replaces the
 * selection. A shortcut press toggles, while a veto or a press outside every selectable clears. No
 * node is added twice or told of a change that did not happen.
 */
package com.peldevan.appfx.selectable;

import static com.peldevan.appfx.FxTestSupport.onFx;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import org.junit.jupiter.api.Test;

class SelectionHandlerTest {

    /**
     * Records every notifySelection call in order; the Label child gives presses a target below
     * the selectable node.
     */
    static class Item extends StackPane implements SelectableNode<String> {
        final List<Boolean> notified = new ArrayList<>();
        final boolean allowed;
        final Label label = new Label("child");

        Item(boolean allowed) {
            this.allowed = allowed;
            getChildren().add(label);
        }

        public boolean requestSelection(boolean select) { return allowed; }
        public void notifySelection(boolean selected) { notified.add(selected); }
        public String getSelectableContent() { return "c"; }
    }

    static void press(Node target, boolean shortcut) {
        // the shortcut key is Meta on macOS, Ctrl elsewhere
        boolean meta = shortcut && System.getProperty("os.name").toLowerCase().contains("mac");
        // Without shortcut, both Ctrl and Meta are false; with it, exactly one of them is true,
        // chosen by the OS name. The primary button is down and the click count is 1.
        Event.fireEvent(target, new MouseEvent(MouseEvent.MOUSE_PRESSED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
                false, shortcut && !meta, false, meta, true, false, false, false, false, false, null));
    }

    @Test
    void pressSelectsTogglesVetoesAndClears() throws Exception {
        onFx(() -> {
            Item a = new Item(true), b = new Item(true), veto = new Item(false);
            Label outside = new Label("empty");
            VBox root = new VBox(a, b, veto, outside);
            SelectionHandler<String> handler = new SelectionHandler<>(root);

            press(a.label, false); // the nearest selectable ancestor of the press
            assertEquals(List.of(a), handler.getSelectedItems());
            assertEquals(List.of(true), a.notified);

            press(b.label, false); // a plain press replaces the selection
            assertEquals(List.of(b), handler.getSelectedItems());
            // Replacing the selection told a that it was deselected, so its record is now true,
            // then false.
            assertEquals(List.of(true, false), a.notified);

            press(a, true); // the shortcut key adds, then removes
            assertEquals(List.of(b, a), handler.getSelectedItems());
            press(a, true);
            assertEquals(List.of(b), handler.getSelectedItems());

            press(veto.label, false); // a veto leaves nothing selected and is never told
            assertTrue(handler.getSelectedItems().isEmpty());
            assertTrue(veto.notified.isEmpty());
            // A direct selectNode is vetoed the same way as a press.
            handler.selectNode(veto);
            assertTrue(handler.getSelectedItems().isEmpty());

            handler.selectNode(a);
            handler.selectNode(a); // no duplicates
            handler.selectNode(b);
            assertEquals(List.of(a, b), handler.getSelectedItems());
            press(outside, false); // a press on no selectable clears
            assertTrue(handler.getSelectedItems().isEmpty());
            assertEquals(false, a.notified.get(a.notified.size() - 1));
            assertEquals(false, b.notified.get(b.notified.size() - 1));
            return null;
        });
    }

    @Test
    void deselectAndClearNotifyOnlySelectedNodes() throws Exception {
        onFx(() -> {
            Item a = new Item(true), b = new Item(true);
            SelectionHandler<String> handler = new SelectionHandler<>(new VBox(a, b));
            List<Integer> sizes = new ArrayList<>();
            handler.getSelectedItems().addListener((javafx.collections.ListChangeListener<SelectableNode<String>>) c -> sizes.add(c.getList().size()));

            handler.selectNode(a);
            handler.selectNode(b);
            handler.deselectNode(a);
            // The second deselect of a, which is no longer selected, sends no notification and no
            // list change.
            handler.deselectNode(a);
            assertEquals(List.of(true, false), a.notified);
            handler.clearSelection();
            assertEquals(List.of(true, false), b.notified);
            // There is one list change per real change: select a gives 1, select b gives 2,
            // deselect a gives 1 and clear gives 0.
            assertEquals(List.of(1, 2, 1, 0), sizes);
            return null;
        });
    }
}
