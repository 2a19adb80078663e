/*
 * Drives the System graph editor and the Sequencing view end to end in one shown window built on
 * the running services, using synthetic context-menu and mouse events. start builds both views
 * once in a TabPane. The static helpers open the editor's context menu, pick items, add elements,
 * and find ports and element roots by style class. Both tests share the one scene and system
 * model, so elements left by one test stay visible to the other. Each added element is found again
 * by its stored UI coordinates, so every add uses its own position.
 */
package com.peldevan.vs.ui.system;

import static org.junit.jupiter.api.Assertions.*;

import com.peldevan.appfx.FxTestSupport;
import com.peldevan.appfx.selectable.SelectableNode;
import com.peldevan.appfx.selectable.SelectionHandler;
import com.peldevan.core.scope.AppScope;
import com.peldevan.datamodel.EModel;
import com.peldevan.datamodel.Element;
import com.peldevan.fx.ide.Fx;
import com.peldevan.system.core.elements.PowerDeviceElement;
import com.peldevan.model.device.IConfigDevice;
import com.peldevan.vs.ui.power.PowerDeviceConfigItem;
import com.peldevan.vs.ui.power.PowerModel;

import javafx.event.Event;
import javafx.geometry.Bounds;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.XYChart;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Spinner;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.input.ContextMenuEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Path;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The System and Sequencing views as the main window holds them, on the program's own services.
 */
class SystemViewTest {

    static PowerModel powerModel;
    static EModel model;
    static SystemView systemView;
    static SequencingView sequencingView;
    static Scene scene;

    @BeforeAll
    static void start() throws Exception {
        FxTestSupport.startServices();
        Fx.call(() -> {
            powerModel = AppScope.get(PowerModel.class);
            // PowerView installs the power model's selection handler before the System view is built
            powerModel.installSelectionHandler(new SelectionHandler<>(new VBox()));
            systemView = new SystemView();
            sequencingView = new SequencingView();
            model = AppScope.get(SystemUIModel.class).getSystemModel();
            TabPane tabs = new TabPane(new Tab("System", systemView), new Tab("Sequencing", sequencingView));
            // A shown stage gives nodes screen coordinates, which contextMenu and the sequencing
            // drag both depend on.
            scene = new Scene(tabs, 1200, 800);
            Stage stage = new Stage();
            stage.setScene(scene);
            stage.show();
            return null;
        });
    }

    /** Opens the editor's context menu at (x, y) of the graph and returns its items. */
    static ContextMenu contextMenu(double x, double y) {
        Node view = scene.lookup(".graph-editor");
        // The scene and screen positions of the same local point go into the event; addElement
        // relies on the editor storing that point as the new element's UI_X and UI_Y.
        Point2D s = view.localToScene(x, y);
        Point2D screen = view.localToScreen(x, y);
        Event.fireEvent(view, new ContextMenuEvent(ContextMenuEvent.CONTEXT_MENU_REQUESTED, s.getX(), s.getY(),
                screen.getX(), screen.getY(), false, null));
        // The menu is found among the open windows, and orElseThrow fails the test when the
        // request opened none.
        return (ContextMenu) Window.getWindows().stream().filter(w -> w instanceof ContextMenu && w.isShowing())
                .findFirst().orElseThrow();
    }

    static MenuItem item(ContextMenu menu, String text) {
        for (MenuItem i : menu.getItems()) {
            // Top-level items match by prefix, so a label carrying a count, such as Delete
            // elements (1), is found by its stem; submenu items must match exactly.
            if (i.getText() != null && i.getText().startsWith(text)) return i;
            if (i instanceof Menu m) for (MenuItem sub : m.getItems()) if (text.equals(sub.getText())) return sub;
        }
        throw new AssertionError("no menu item " + text);
    }

    static Element addElement(String type, double x, double y) {
        ContextMenu menu = contextMenu(x, y);
        int before = model.getElements().size();
        item(menu, type).fire();
        // The menu is hidden by hand so that the next lookup for a showing ContextMenu does not
        // find this one.
        menu.hide();
        assertEquals(before + 1, model.getElements().size());
        // CSS and layout are applied now so that the new element's skin and ports exist for
        // lookups within the same FX call.
        scene.getRoot().applyCss();
        scene.getRoot().layout();
        // The coordinates compare exactly because they are the values passed to contextMenu; -1 is
        // the default for an element without them.
        return model.getElements().stream().filter(e -> e.getProperties().getDouble("UI_X", -1) == x
                && e.getProperties().getDouble("UI_Y", -1) == y).findFirst().orElseThrow();
    }

    static Label port(String name) {
        // The first label with the text wins, so if two elements have a port of the same name, the
        // earlier one in scene order is returned.
        return (Label) scene.getRoot().lookupAll(".default-port").stream()
                .filter(n -> name.equals(((Label) n).getText())).findFirst().orElseThrow();
    }

    static MouseEvent mouse(javafx.event.EventType<MouseEvent> type, Point2D scenePoint) {
        // Primary button, one click, and the primary-button-down flag set; the screen coordinates
        // stay at zero and only the scene point is filled.
        return new MouseEvent(type, scenePoint.getX(), scenePoint.getY(), 0, 0, MouseButton.PRIMARY, 1,
                false, false, false, false, true, false, false, false, false, false, null);
    }

    static Point2D centre(Node n) {
        Bounds b = n.localToScene(n.getLayoutBounds());
        return new Point2D(b.getCenterX(), b.getCenterY());
    }

    /** the element skin root holding the named port */
    static Node elementRoot(String portName) {
        Node n = port(portName);
        while (!n.getParent().getParent().getStyleClass().contains("graph-editor")) n = n.getParent();
        return n;
    }

    static void click(Node n) {
        Event.fireEvent(n, mouse(MouseEvent.MOUSE_PRESSED, centre(n)));
        Event.fireEvent(n, mouse(MouseEvent.MOUSE_RELEASED, centre(n)));
    }

    @Test
    void graphAddsConnectsRecalculatesAndDeletes() throws Exception {
        Element supply = Fx.call(() -> addElement("Power Supply", 30, 30));
        Element probe = Fx.call(() -> addElement("Probe", 400, 60));
        assertNotNull(Fx.call(() -> port("output")));

        // drag from the supply's output onto the probe's input
        Fx.call(() -> {
            // The press, drag and release all go to the source port, with the drop point at P1's
            // centre, as a real drag keeps its target on the pressed node.
            Label from = port("output");
            Point2D to = centre(port("P1"));
            Event.fireEvent(from, mouse(MouseEvent.MOUSE_PRESSED, centre(from)));
            Event.fireEvent(from, mouse(MouseEvent.MOUSE_DRAGGED, to));
            Event.fireEvent(from, mouse(MouseEvent.MOUSE_RELEASED, to));
            return null;
        });
        assertEquals(1, model.getConnections().size());
        assertSame(supply.getPort("output"), model.getConnections().get(0).from());
        // The connection path gets its elements only after layout, so the test waits until the
        // path is drawn.
        Fx.await(() -> !((Path) scene.getRoot().lookup(".default-connection")).getElements().isEmpty());

        // the supply's Delay editor changes the parameter; the flow engine passes it to the probe
        Fx.call(() -> {
            // The first spinner in the scene is taken to be the supply's Delay editor, which
            // assumes it is the only spinner shown.
            Spinner<Number> delay = (Spinner<Number>) scene.getRoot().lookupAll(".spinner").iterator().next();
            delay.getValueFactory().setValue(4.5);
            return null;
        });
        // The check passes once any label reads 4.5, the value carried through to the probe.
        Fx.await(() -> scene.getRoot().lookupAll(".label").stream().anyMatch(l -> "4.5".equals(((Label) l).getText())));

        // select the probe with a click, then delete the selection from the context menu
        Fx.call(() -> {
            click(elementRoot("P1"));
            ContextMenu menu = contextMenu(600, 400);
            MenuItem delete = item(menu, "Delete elements");
            assertEquals("Delete elements (1)", delete.getText());
            delete.fire();
            menu.hide();
            return null;
        });
        assertFalse(model.getElements().contains(probe));
        // Deleting an element also removes its connections from the model and the connection path
        // from the scene.
        assertTrue(model.getConnections().isEmpty());
        assertNull(Fx.call(() -> scene.getRoot().lookup(".default-connection")));
    }

    @Test
    void deviceElementSelectionAndSequencing() throws Exception {
        // The first registered element type is expected to build a PowerDeviceElement with rails
        // and a Vin port.
        String type = model.getElementFactory().getRegisteredElements().get(0);
        PowerDeviceElement dev = (PowerDeviceElement) Fx.call(() -> addElement(type, 30, 300));
        FlowPane charts = (FlowPane) ((StackPane) sequencingView.getContent()).getChildren().get(0);
        // The Sequencing view holds one chart per rail of the device, in a FlowPane under its
        // StackPane.
        assertEquals(dev.getRails().size(), Fx.call(() -> charts.getChildren().size()));

        // the chart follows the rail's on delay
        ((IConfigDevice) dev.getDevice()).cm().getParam("sequencing.ton_delay").requestValue("2.5");
        LineChart<Number, Number> chart = Fx.call(() -> (LineChart<Number, Number>) charts.getChildren().get(0));
        Fx.await(() -> chart.getData().get(0).getData().get(2).getXValue().doubleValue() == 2.5);

        // the rise point dragged to 5.5, 3 past the on-delay end, stays there with Ton rise 3
        XYChart.Data<Number, Number> rise = chart.getData().get(0).getData().get(3);
        double risen = Fx.call(() -> {
            Point2D s = chart.getXAxis().localToScreen(chart.getXAxis().getDisplayPosition(5.5), 0);
            // Only the screen coordinates are filled, taken from the x axis's display position for
            // 5.5, so the drag handler has to map the screen point back through the axis.
            Event.fireEvent(rise.getNode(), new MouseEvent(MouseEvent.MOUSE_DRAGGED, 0, 0, s.getX(), s.getY(),
                    MouseButton.PRIMARY, 1, false, false, false, false, true, false, false, false, false, false, null));
            return rise.getXValue().doubleValue();
        });
        // The value from before the drag is kept so the test can wait for the point to move.
        Fx.await(() -> rise.getXValue().doubleValue() != risen);
        assertEquals(5.5, Fx.call(() -> rise.getXValue().doubleValue()));
        assertEquals(3.0, ((IConfigDevice) dev.getDevice()).cm().getParam("sequencing.ton_rise").value());

        // clicking the element selects its device card in the power model
        Fx.call(() -> {
            click(elementRoot("Vin"));
            return null;
        });
        assertNotNull(powerModel.getSelectedConfigItem());
        // The selected card wraps the same device object as the graph element.
        assertSame(dev.getDevice(), powerModel.getSelectedConfigItem().getModel());

        // a selection in the power model clears the graph's
        Fx.call(() -> {
            // A node that accepts any selection and has no content; selecting it through the power
            // model's handler must deselect the graph element, so the delete item counts zero.
            powerModel.getSelectionHandler().selectNode(new SelectableNode<>() {
                public boolean requestSelection(boolean select) { return true; }
                public void notifySelection(boolean selected) { }
                public PowerDeviceConfigItem getSelectableContent() { return null; }
            });
            ContextMenu menu = contextMenu(600, 600);
            assertEquals("Delete elements (0)", item(menu, "Delete elements").getText());
            menu.hide();
            return null;
        });

        // deleting the element takes its rail chart away
        Fx.call(() -> {
            click(elementRoot("Vin"));
            ContextMenu menu = contextMenu(600, 600);
            item(menu, "Delete elements").fire();
            menu.hide();
            return null;
        });
        assertFalse(model.getElements().contains(dev));
        // Removing the device element also clears the power model's card selection and takes away
        // the rail chart.
        assertNull(powerModel.getSelectedConfigItem());
        assertEquals(0, Fx.call(() -> charts.getChildren().size()));
    }
}
