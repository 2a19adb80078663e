/*
 * Tests the graph editor's connection rules and its mouse handling on a real EModel of Pass
 * elements. The validator test covers the cheap prevalidate step and the full validate step, which
 * also consults the model set on it. The editor test puts the editor's view in a laid-out scene
 * and fires synthetic mouse events at the skins' root nodes. It then reads the SelectionManager,
 * the UI_X and UI_Y properties, and the wire's path back.
 */
package com.peldevan.fx.grapheditor;

import static org.junit.jupiter.api.Assertions.*;

import com.peldevan.datamodel.Connection;
import com.peldevan.datamodel.EModel;
import com.peldevan.datamodel.ElementBase;
import com.peldevan.datamodel.Port;
import com.peldevan.datamodel.events.EventHandler;
import com.peldevan.datamodel.ports.PortBuilder;
import com.peldevan.fx.grapheditor.selection.SelectionManager;
import com.peldevan.fx.ide.Fx;

import java.util.List;
import java.util.Set;
import javafx.event.Event;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.StackPane;
import javafx.scene.shape.MoveTo;
import javafx.scene.shape.Path;

import org.junit.jupiter.api.Test;

class GraphEditorTest {

    /** an element passing its input to its output */
    static class Pass extends ElementBase {
        /**
         * One input and one output port, both starting at 0.0; the helpers below fetch them by
         * these names.
         */
        Pass() {
            addPort(PortBuilder.createInput("in", 0d));
            addPort(PortBuilder.createOutput("out", 0d));
        }

        @Override
        public String name() {
            return "Pass";
        }

        @Override
        public void onSignal(EventHandler handler) {
            // Copies the input's current value to the output whenever the element is signalled.
            getPort("out").setValue(getPort("in").value());
        }
    }

    static Port in(ElementBase e) {
        return e.getPort("in");
    }

    static Port out(ElementBase e) {
        return e.getPort("out");
    }

    @Test
    void defaultConnectorValidatorRules() {
        EModel model = new EModel();
        // addElement returns the element it stored, so it can be cast back to Pass.
        Pass a = (Pass) model.addElement(new Pass());
        Pass b = (Pass) model.addElement(new Pass());
        Pass c = (Pass) model.addElement(new Pass());
        DefaultConnectorValidator validator = new DefaultConnectorValidator();
        validator.setModel(model);

        // prevalidate rejects a null on either side and a port paired with itself, and accepts an
        // output matched to another element's input.
        assertFalse(validator.prevalidate(null, in(b)));
        assertFalse(validator.prevalidate(out(a), null));
        assertFalse(validator.prevalidate(out(a), out(a)));
        assertTrue(validator.prevalidate(out(a), in(b)));

        // validate also rejects two ports of one element and two ports of the same direction, and
        // accepts a valid pair in either argument order.
        assertFalse(validator.validate(out(a), in(a)), "same element");
        assertFalse(validator.validate(out(a), out(b)), "two outputs");
        assertFalse(validator.validate(in(a), in(b)), "two inputs");
        assertTrue(validator.validate(out(a), in(b)));
        assertTrue(validator.validate(in(b), out(a)), "either direction");

        model.addConnection(out(a), in(b));
        // Once b's input is wired, no other output may connect to it, whichever side the input is
        // passed on.
        assertFalse(validator.validate(out(c), in(b)), "input already taken");
        assertFalse(validator.validate(in(b), out(c)), "input already taken, reversed");

        // b -> a would close a cycle: the model vetoes although the ports would fit
        model.removeElement(c);
        assertFalse(validator.validate(out(b), in(a)));
        // With no model set, the same pair passes on port rules alone, so the cycle veto comes
        // from the model.
        validator.setModel(null);
        assertTrue(validator.validate(out(b), in(a)));
    }

    /**
     * Aims at local point (1, 1) converted to scene coordinates, so the event lands just inside
     * the target node.
     */
    static MouseEvent press(Node target, boolean shortcut) {
        return mouse(MouseEvent.MOUSE_PRESSED, target.localToScene(1, 1), shortcut);
    }

    /**
     * Screen coordinates are 0, the primary button is held, and a shortcut press sets both control
     * and meta, so isShortcutDown is true whichever of the two the platform uses.
     */
    static MouseEvent mouse(javafx.event.EventType<MouseEvent> type, Point2D p, boolean shortcut) {
        return new MouseEvent(type, p.getX(), p.getY(), 0, 0, MouseButton.PRIMARY, 1, false, shortcut, false,
                shortcut, true, false, false, false, false, false, null);
    }

    @Test
    void selectionAndMoveRules() throws Exception {
        EModel model = new EModel();
        Pass a = (Pass) model.addElement(new Pass());
        Pass b = (Pass) model.addElement(new Pass());
        // Gives b an x of 300, so the two element nodes and the wire between them do not overlap.
        b.getProperties().put("UI_X", 300d);
        Connection wire = model.addConnection(out(a), in(b));

        Fx.call(() -> {
            DefaultGraphEditor editor = new DefaultGraphEditor();
            editor.setModel(model);
            // The view needs a scene and a layout pass before localToScene and the skins' style
            // lookups give usable results.
            Scene scene = new Scene(new StackPane(editor.getView()), 800, 600);
            scene.getRoot().applyCss();
            scene.getRoot().layout();
            SelectionManager selection = editor.getSelectionManager();
            Node rootA = editor.getSkinLookup().lookupElement(a).getRoot();
            Node rootB = editor.getSkinLookup().lookupElement(b).getRoot();
            Node wireRoot = editor.getSkinLookup().lookupConnection(wire).getRoot();

            // a press selects the element alone and marks its skin
            Event.fireEvent(rootA, press(rootA, false));
            assertEquals(List.of(a), selection.getSelectedElements());
            // The pseudo-class set is compared through its text, so any state whose name contains
            // selected passes.
            assertTrue(rootA.lookup(".default-node-background").getPseudoClassStates().toString().contains("selected"));
            Event.fireEvent(rootB, press(rootB, false));
            assertEquals(List.of(b), selection.getSelectedElements());
            assertFalse(rootA.lookup(".default-node-background").getPseudoClassStates().toString().contains("selected"));

            // the shortcut key toggles, a press on the background clears
            Event.fireEvent(rootA, press(rootA, true));
            assertEquals(Set.of(a, b), selection.getSelectedItems());
            Event.fireEvent(rootB, press(rootB, true));
            assertEquals(List.of(a), selection.getSelectedElements());
            // A press at local (150, 0) of the wire's path selects the wire alone.
            Event.fireEvent(wireRoot, mouse(MouseEvent.MOUSE_PRESSED, wireRoot.localToScene(150, 0), false));
            assertEquals(List.of(wire), selection.getSelectedConnections());
            Event.fireEvent(editor.getView(), press(editor.getView(), false));
            assertTrue(selection.getSelectedItems().isEmpty());

            selection.selectAll();
            assertEquals(Set.of(a, b, wire), selection.getSelectedItems());
            selection.clearSelection();

            // dragging moves the element onto the grid, stores the place and redraws the wire
            double startX = ((MoveTo) ((Path) wireRoot).getElements().get(0)).getX();
            Point2D from = rootA.localToScene(5, 5);
            Event.fireEvent(rootA, mouse(MouseEvent.MOUSE_PRESSED, from, false));
            // The drag by (22, 37) is stored as UI_X 15 and UI_Y 30, both multiples of 15, and the
            // wire's start moves by the same 15 in x.
            Event.fireEvent(rootA, mouse(MouseEvent.MOUSE_DRAGGED, from.add(22, 37), false));
            Event.fireEvent(rootA, mouse(MouseEvent.MOUSE_RELEASED, from.add(22, 37), false));
            assertEquals(15.0, a.getProperties().getDouble("UI_X", -1));
            assertEquals(30.0, a.getProperties().getDouble("UI_Y", -1));
            assertEquals(startX + 15, ((MoveTo) ((Path) wireRoot).getElements().get(0)).getX(), 1e-9);

            // deleting a selected element drops it and its wire from the selection and the view
            selection.select(wire);
            // Deleting a also deletes its wire, so the selected wire leaves the selection, a has
            // no skin, and the wire's path leaves the scene graph.
            editor.delete(List.of(a));
            assertTrue(selection.getSelectedItems().isEmpty());
            assertNull(editor.getSkinLookup().lookupElement(a));
            assertNull(wireRoot.getParent());
            return null;
        });
    }
}
