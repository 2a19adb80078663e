/*
 * Runs the whole program once in a child JVM and checks what it reports. runTheProgram writes a
 * user config into a temporary home and starts Launch with this JVM's class path. It reads all of
 * the child's output and collects each "@key=value" line into seen, and each test then compares a
 * few keys through check. In the child, Launch.main starts a daemon driver thread and then
 * Run.main. The driver waits for the main window, works the UI on the FX thread through fx and
 * act, reads and writes the virtual RAM directly, and prints its findings in order. The steps
 * build on one another, so an exception early in drive stops it, and every later key is then
 * missing for the tests that check it.
 */
package com.peldevan.vs.ui.power;

import static org.junit.jupiter.api.Assertions.*;

import com.jfoenix.controls.JFXDrawer;
import com.peldevan.core.scope.AppScope;
import com.peldevan.fx.charts.timeline.MultiTimeChart;
import com.peldevan.io.virtual.VirtualPMBusMaster;
import com.peldevan.io.virtual.VirtualPMBusSocket;
import com.peldevan.vs.launcher.Run;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.event.EventType;
import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.Labeled;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Spinner;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Region;
import javafx.scene.robot.Robot;
import javafx.scene.text.Text;
import javafx.stage.PopupWindow;
import javafx.stage.Window;

import org.controlsfx.control.PopOver;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The power perspective from the program's start (Run.main, dev mode, dockable layout so the wizards are
 * docked) in a child JVM, on the project's virtual PMBus master. The child reports "@key=value" lines.
 */
class PowerPerspectiveTest {

    /**
     * JUnit creates this directory once for the class. It becomes the child's user home and temp
     * directory.
     */
    @TempDir
    static Path home;
    /**
     * Filled once during setup. A key printed twice keeps its last value.
     */
    static Map<String, String> seen = new HashMap<>();
    /**
     * The child's whole output, added to every failure message.
     */
    static String out;

    @BeforeAll
    static void runTheProgram() throws Exception {
        Files.createDirectories(home.resolve(".peldevan/vs"));
        // Placed under the child's user.home, so the program takes the dockable layout from it.
        Files.writeString(home.resolve(".peldevan/vs/app.yaml"), "UI:\n  ui:\n    layout: dockable\n");
        StringBuilder cp = new StringBuilder(System.getProperty("java.class.path"));
        // When the loader is a URLClassLoader, its URLs are added too, so classes it loads from
        // outside java.class.path are also on the child's path.
        if (PowerPerspectiveTest.class.getClassLoader() instanceof URLClassLoader)
            for (URL url : ((URLClassLoader) PowerPerspectiveTest.class.getClassLoader()).getURLs())
                cp.append(File.pathSeparator).append(new File(url.toURI()));
        // The child gets the temp directory as user.home and java.io.tmpdir, runs in dev mode, and
        // gets the home path as its only argument. Its stderr is merged into stdout.
        Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Duser.home=" + home, "-Djava.io.tmpdir=" + home, "-Ddev=true", "-cp", cp.toString(),
                Launch.class.getName(), home.toString()).redirectErrorStream(true).start();
        // Reading to the end of the stream before waitFor keeps the child from blocking on a full
        // output pipe. This call returns only when the child closes its output.
        out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Fails when the child has not exited within 120 s after its output ends.
        assertTrue(p.waitFor(120, TimeUnit.SECONDS));
        // Splits at the first '=', so a value may itself contain '='. For example, "@vout=3.301,
        // chart: 6 Vout 3.301" gives the key "vout". Lines without a leading '@' are ignored.
        out.lines().filter(l -> l.startsWith("@")).forEach(l -> seen.put(l.substring(1, l.indexOf('=')), l.substring(l.indexOf('=') + 1)));
    }

    static void check(String... pairs) {
        // The pairs alternate key and expected value. A key that was never printed reads as null
        // and fails the same way.
        for (int i = 0; i < pairs.length; i += 2) assertEquals(pairs[i + 1], seen.get(pairs[i]), pairs[i] + "\n" + out);
    }

    @Test
    void addVirtualShowsTheDeviceCardWithTelemetryStatusAndItsInterface() {
        // In the menu list, null marks a separator. The card string ends with the device's colour
        // code.
        check("toggle", "true", "menuOpens", "true", "card", "SiC451 @0x10 Virtual PMBus 0xff8c00ff", "selected", "true",
                "telemetry", "[Vout, Iout, Pout, Vin, Iin, Temp]", "status", "[OK]",
                "interface", "DefaultInterfaceItem 1 1 true", "popover", "SiC451 : 0x10", "drawer", "true",
                "vout", "3.301, chart: 6 Vout 3.301",
                "menu", "[Monitoring, null, Clear Faults, Store User All, Restore User All, null, PEC, null, Load Config ..., Load Binaries ..., Save Config ...]",
                "restore", "1", "store", "Done.", "end", "done");
        // Any line without a leading '@' that mentions "Exception" fails the test, so stack traces
        // printed by the child count as failures.
        assertFalse(out.lines().anyMatch(l -> !l.startsWith("@") && l.contains("Exception")), out);
    }

    @Test
    void theOperationToggleWritesOperation() {
        // The raw OPERATION byte from the RAM, printed in hex.
        check("operation", "80");
    }

    @Test
    void deviceViewEditsReadsWritesAndMovesRegisters() {
        check("nav", "[Output, Input, Sequencing, Faults, Loop, PMBus]",
                "rows", "[Control, Output enable, Voltage, Vout, Margin high, Margin low, Scale loop]", "editable", "[true, true, true, true, true]",
                "content", "[H1.Output, Output.H2.Control, Output.__#PR#.operation.onoff, Output.H2.Voltage] [H1.PMBus, PMBus.VS.OPERATION]",
                "edit", "614", "details", "[CMD=0x21 VOUT_COMMAND, Length=2 bytes, Name=Vout, Tab=Output]",
                "regRead", "0xFFFF", "regLayout", "12 parts 20 parts", "regWrite", "280 0x0280",
                "onDemand", "true false", "read", "2.00", "notWritten", "1024", "write", "768",
                "monitorPec", "false true true false", "clearFaults", "1");
    }

    @Test
    void aConfigurationFileRoundTrips() {
        check("loaded", "true 1.50 768");
    }

    @Test
    void theStatusInspectorShowsFaultsAndClearsThem() {
        check("faults", "[Status word, Status Vout]", "badge", "2",
                "shown", "[Status word, VOUT, Status Vout, VOUT_OV_FAULT]", "inspectorClear", "2", "allOk", "All OK [OK]");
    }

    @Test
    void theWizardsPreviewAndApplyTheirLimits() {
        check("voutPage", "[Power Good On=2.880, Power Good Off=2.720, OV Fault=3.680, OV Warn=3.520, UV Fault=2.560, UV Warn=2.880, Margin Low=3.040, Margin High=3.360]",
                "voutApplied", "0.25 3.20 2.88 2.72 3.68 3.04 3.36 true",
                "vinPage", "[Vin On=10.000, Vin Off=9.000, Vin UV Warn=10.000]", "ocpPage", "[Iout OC Fault=18.187]");
    }

    @Test
    void insertBuildsAConfigCardThatExportsAndIsRemoved() {
        check("config", "SiC451 Single-rail PMBus buck regulator 0xffd700ff [Load Config ..., Load Binaries ..., Save Config ..., Export Config ..., null, Remove]",
                "exported", "21 00 00", "selectConfig", "null SiC451 true false", "multi", "null null",
                "removed", "0 0xffd700ff");
    }

    @Test
    void theOnDemandSwitchLeavesAConfigCardShownBeforeAlone() {
        check("configAutoWrite", "true false");
    }

    @Test
    void theInterfacesToggleStopsAndStartsTheConnectors() {
        check("stopped", "0 0", "restarted", "1 1");
    }

    /** Child JVM entry: the program starts as Run.main does while a driver thread works it. */
    public static class Launch {
        /**
         * The main window's root, set by drive once a showing window contains a device view. Every
         * lookup below starts from it.
         */
        static Parent root;
        /**
         * The RAM of the first virtual device's socket, used by reg and set.
         */
        static VirtualPMBusSocket.Ram ram;
        /**
         * One log line per transfer on that device's master. It is filled from the master's
         * listener, so it is a concurrent list.
         */
        static List<String> bus = new CopyOnWriteArrayList<>();

        public static void main(String[] args) {
            // drive runs off the FX thread, so it can sleep and poll while the FX thread stays
            // free to handle the UI.
            Thread driver = new Thread(() -> {
                try {
                    drive(Path.of(args[0]));
                    out("end", "done");
                } catch (Throwable t) {
                    t.printStackTrace(System.out);
                    // The Throwable is printed as the value, so the "end" key shows why drive
                    // stopped.
                    out("end", t);
                }
                // Runs after success and after failure alike, so the program is asked to exit
                // either way.
                Platform.runLater(() -> { // the title bar's last button is Exit
                    List<Node> bar = ((Parent) root.lookup("#appToolBar")).getChildrenUnmodifiable();
                    ((ButtonBase) bar.get(bar.size() - 1)).fire();
                });
            });
            // A daemon thread, so a driver that is still blocked cannot keep the JVM alive once
            // the application ends.
            driver.setDaemon(true);
            driver.start();
            Run.main(new String[0]);
        }

        static void out(String key, Object value) {
            System.out.println("@" + key + "=" + value);
        }

        static <T> T fx(Callable<T> work) throws Exception {
            // The FutureTask carries the result or the thrown exception back to the calling
            // thread, which waits up to 30 s. An exception inside work arrives wrapped in
            // ExecutionException.
            FutureTask<T> task = new FutureTask<>(work);
            Platform.runLater(task);
            return task.get(30, TimeUnit.SECONDS);
        }

        static void act(Runnable work) throws Exception {
            fx(() -> { work.run(); return null; });
        }

        static void fire(String id) throws Exception {
            act(((ButtonBase) root.lookup(id))::fire);
        }

        /** Polls on the FX thread: the bus and the monitor run on their own threads. */
        static void await(Callable<Boolean> cond) throws Exception {
            // Checks up to 600 times, 50 ms apart, so about 30 s in all. It does not fail on
            // timeout, so a condition that is never met shows up as a wrong value in the next
            // output.
            for (int i = 0; i < 600 && !fx(cond); i++) Thread.sleep(50);
        }

        /** The virtual RAM keeps a command's bytes in bus order (low byte first) as one number. */
        static long reg(int code) {
            // For example, a RAM value 0x6602 reverses to 0x0266000000000000, and the shift keeps
            // its top 16 bits: 0x0266 = 614.
            return Long.reverseBytes(ram.getValue((byte) code)) >>> 48;
        }

        static void set(int code, int word) {
            // The inverse of reg. 0x280 reverses to 0x8002000000000000 and is stored as 0x8002, so
            // 0x80 goes first.
            ram.setValue((byte) code, Long.reverseBytes(word) >>> 48);
        }

        static long sent(String command) {
            // Counts every logged transfer that names the command since the listener was attached,
            // so the counts expected later only ever grow.
            return bus.stream().filter(l -> l.contains(command)).count();
        }

        static String text(Node n, String css) {
            return ((Labeled) n.lookup(css)).getText();
        }

        static List<String> texts(Node n, String css) {
            // Hidden labels are left out, so only what is on show counts.
            return n.lookupAll(css).stream().filter(Node::isVisible).map(l -> ((Labeled) l).getText()).collect(Collectors.toList());
        }

        static List<String> page(Node n) {
            // Joins each .field's Text nodes and turns ':' into '='. A field reading "Vin
            // On:10.000" gives "Vin On=10.000".
            return n.lookupAll(".field").stream().map(f -> f.lookupAll("Text").stream().map(t -> ((Text) t).getText())
                    .collect(Collectors.joining()).replace(":", "=")).collect(Collectors.toList());
        }

        static void mouse(Node n, EventType<MouseEvent> type, boolean shortcut) {
            // Shortcut sets both control and meta, so the press counts as a shortcut press on any
            // platform. The primary button is marked down with a click count of 1, at (5, 5) in
            // both local and screen coordinates.
            Event.fireEvent(n, new MouseEvent(type, 5, 5, 5, 5, MouseButton.PRIMARY, 1,
                    false, shortcut, false, shortcut, true, false, false, false, false, false, null));
        }

        static void press(Node n, boolean shortcut) throws Exception {
            act(() -> mouse(n, MouseEvent.MOUSE_PRESSED, shortcut));
        }

        static void menu(String button) throws Exception {
            // Fires the first item of the app-button menu whose text equals button. get() throws
            // when no such button exists.
            act(() -> ((MenuButton) root.lookupAll(".app-button").stream().filter(b -> ((MenuButton) b).getText().equals(button))
                    .findFirst().get()).getItems().get(0).fire());
        }

        /** Clicks the middle of a node on the screen, so that the scene picks the target as for the mouse. */
        static void click(Node n, MouseButton button) throws Exception {
            // The Robot is created on the FX thread, where JavaFX requires it. The click goes
            // through the operating system, so the node must be on screen.
            act(() -> { Bounds b = n.localToScreen(n.getBoundsInLocal()); Robot robot = new Robot();
                robot.mouseMove(b.getCenterX(), b.getCenterY()); robot.mouseClick(button); });
        }

        /** A register row's parts, left to right: each as wide as it needs, none over the next. */
        static String layout(Node row) {
            // Only nodes with one of these four style classes count as parts, in the order
            // lookupAll returns them.
            List<Region> parts = row.lookupAll("*").stream().filter(n -> n.getStyleClass().stream()
                    .anyMatch(c -> c.matches("bit-box|text-field|param-readback-label|value-source-button"))).map(n -> (Region) n).collect(Collectors.toList());
            for (int i = 0; i < parts.size(); i++) {
                Bounds b = parts.get(i).localToScene(parts.get(i).getLayoutBounds());
                // Reports a part narrower than its preferred width, or one whose right edge passes
                // the next part's left edge. The 0.5 px tolerance absorbs rounding.
                if (b.getWidth() < parts.get(i).prefWidth(-1) - 0.5
                        || i + 1 < parts.size() && b.getMaxX() > parts.get(i + 1).localToScene(parts.get(i + 1).getLayoutBounds()).getMinX() + 0.5)
                    return "overlap at " + parts.get(i);
            }
            return parts.size() + " parts";
        }

        static boolean menuShows(PowerDeviceNodeBase base) throws Exception {
            // The context menu opens after the click has been handled, so it is awaited before
            // being read.
            await(() -> base.contextMenu.isShowing());
            // Hidden again so that it does not take the input of the next step.
            return fx(() -> { boolean shown = base.contextMenu.isShowing(); base.contextMenu.hide(); return shown; });
        }

        static List<String> items(PowerDeviceNodeBase base) {
            return base.contextMenu.getItems().stream().map(MenuItem::getText).collect(Collectors.toList());
        }

        static Node row(String css, String name) {
            // Register rows (.value-source-view) carry their name in .value-source-name, and
            // parameter rows carry theirs in .param-name.
            return root.lookupAll(css).stream().filter(r -> name.equals(text(r, css.equals(".param-view") ? ".param-name" : ".value-source-name")))
                    .findFirst().get();
        }

        static void nav(String group) throws Exception {
            act(() -> { TreeView<String> tree = (TreeView<String>) root.lookup("#navTree");
                // Selects a top-level tree item by its text. The CSS pass and the layout that
                // follow make the new group's nodes and sizes available to the next lookups.
                tree.getSelectionModel().select(tree.getRoot().getChildren().stream().filter(t -> t.getValue().equals(group)).findFirst().get());
                root.applyCss(); root.layout(); });
        }

        static void setVout(String value) throws Exception {
            act(() -> { Spinner<?> s = (Spinner<?>) ((Parent) row(".param-view", "Vout")).lookup(".spinner");
                // commitValue takes the edited text into the spinner's value, as leaving the field
                // would.
                s.getEditor().setText(value); s.commitValue(); });
        }

        static String param(PowerDeviceConfigItem item, String name) {
            // Formats the value with two decimals, so 1.5 reads "1.50".
            return String.format("%.2f", ((Number) item.getModel().cm().getParam(name).value()).doubleValue());
        }

        static void drive(Path home) throws Exception {
            // Tries up to 300 times, 100 ms apart, until a window shows a device view. While the
            // FX toolkit is not started, Platform.runLater throws IllegalStateException, and that
            // try is skipped.
            for (int i = 0; i < 300 && root == null; i++) {
                Thread.sleep(100);
                try {
                    root = fx(() -> Window.getWindows().stream().filter(Window::isShowing).map(w -> w.getScene().getRoot())
                            .filter(r -> r.lookup(".device-view") != null).findFirst().orElse(null));
                } catch (IllegalStateException notYet) {
                }
            }
            PowerModel pm = AppScope.get(PowerModel.class);
            out("toggle", ((ToggleButton) root.lookup("#interfacesChk")).isSelected());

            // ---- Add virtual: interface card, device card, telemetry, chart
            menu("Add virtual");
            // Adding the virtual device completes asynchronously, so the device list is awaited.
            await(() -> pm.getDevices().size() == 1);
            PowerDeviceItem<?> item = pm.getDevices().get(0);
            PowerDeviceNode<?> card = (PowerDeviceNode<?>) item.getNodeSkin();
            VirtualPMBusSocket socket = (VirtualPMBusSocket) item.getModel().getSocket();
            ram = socket.getRam();
            ((VirtualPMBusMaster) socket.getMasterDevice()).attach(r -> bus.add(r.log()));
            PowerInterfaceItem<?> master = pm.getInterfaces().get(0);
            // The new card is expected to become selected by itself once the master reports its
            // slave.
            await(() -> master.getSlaveCount() == 1 && pm.getSelectedItem() == item);
            click(card, MouseButton.SECONDARY); // on the selected card, as the mouse does
            out("menuOpens", menuShows(card.base));
            act(() -> {
                out("card", text(card, ".device-name") + " " + text(card, ".device-address") + " " + text(card, ".device-additional") + " " + item.getUiModel().getColorCode());
                out("selected", pm.getSelectedItem() == item && pm.getSelectedConfigItem() == item);
                out("telemetry", texts(card, ".telemetry-param .name"));
                out("status", texts(card, ".footer-boxed-label"));
                out("menu", items(card.base));
                PowerInterfaceNode<?> node = master.getNodeSkin();
                out("interface", master.getClass().getSimpleName() + " " + text(root, "#interfaceBadge .label")
                        + " " + node.slavesBadge.getText() + " " + (node.getScene() == root.getScene()));
                // A synthetic click on the slaves badge opens a PopOver, which is then found among
                // all open windows.
                mouse(node.slavesBadge, MouseEvent.MOUSE_CLICKED, false);
                PopOver popOver = (PopOver) Window.getWindows().stream().filter(w -> w instanceof PopOver).findFirst().get();
                out("popover", ((Labeled) popOver.getContentNode()).getText().trim());
                popOver.hide();
                // The hamburger opens the drawer. Opening and opened both count, because its
                // animation may still be running.
                mouse(root.lookup(".jfx-hamburger"), MouseEvent.MOUSE_CLICKED, false);
                JFXDrawer drawer = (JFXDrawer) root.lookup(".power-view-content");
                out("drawer", drawer.isOpening() || drawer.isOpened());
            });
            // The popover fades out before it closes; a press while it shows only closes it, as for the mouse.
            await(() -> Window.getWindows().stream().noneMatch(w -> w instanceof PopOver));
            set(0x8B, 1690); // READ_VOUT, ULINEAR16(-9): 3.301 V
            // The first telemetry value is Vout: 1690 / 512 = 3.30078, shown as "3.301" after the
            // monitor's next read.
            await(() -> texts(card, ".telemetry-param .value").get(0).equals("3.301"));
            out("vout", fx(() -> {
                MultiTimeChart chart = (MultiTimeChart) root.lookupAll("*").stream().filter(n -> n instanceof MultiTimeChart).findFirst().get();
                return texts(card, ".telemetry-param .value").get(0) + ", chart: " + chart.getModel().getProbes().size() + " "
                        + chart.getModel().getProbes().get(0).getName() + " " + chart.getModel().getProbes().get(0).valueAsStringProperty().get();
            }));

            // ---- Operation toggle
            click(card.lookup(".node-command"), MouseButton.PRIMARY);
            // The card's command is expected to write 0x80 into the one-byte OPERATION register.
            await(() -> ram.getValue((byte) 1) == 0x80);
            out("operation", Long.toHexString(ram.getValue((byte) 1)));

            // ---- DeviceView: nav, editors, details, registers, write/read, files, device buttons
            out("nav", fx(() -> ((TreeView<String>) root.lookup("#navTree")).getRoot().getChildren().stream().map(TreeItem::getValue).collect(Collectors.toList())));
            nav("Output");
            act(() -> {
                out("rows", root.lookup("#context").lookupAll(".label").stream().filter(l -> l.getStyleClass().stream()
                        .anyMatch(c -> c.matches("title-h.|param-name"))).map(l -> ((Labeled) l).getText()).collect(Collectors.toList()));
                out("editable", root.lookup("#context").lookupAll(".param-value-space").stream().map(n -> !n.isDisabled()).collect(Collectors.toList()));
                // Prints the first four content items and the two that start at the PMBus heading.
                List<String> content = item.getUiModel().getContentItems();
                int vs = content.indexOf("H1.PMBus");
                out("content", content.subList(0, 4) + " " + content.subList(vs, vs + 2));
            });
            // With exponent -9, 1.2 × 512 = 614.4, so 614 is expected in VOUT_COMMAND.
            setVout("1.2");
            await(() -> reg(0x21) == 614);
            out("edit", reg(0x21));
            // Pressing the Vout row fills the details pane that is read next.
            press(fx(() -> row(".param-view", "Vout")), false);
            out("details", fx(() -> page(root.lookup(".param-details")).stream().filter(f -> f.matches("(Name|Tab|CMD|Length)=.*")).collect(Collectors.toList())));
            nav("PMBus");
            Node reg = fx(() -> row(".value-source-view", "0x21 VOUT_COMMAND"));
            set(0x21, 0xFFFF);
            // Load reads the register from the device, so its readback should show the 0xFFFF just
            // placed in the RAM.
            act(((ButtonBase) reg.lookup(".value-source-load-button"))::fire);
            await(() -> "0xFFFF".equals(text(reg, ".param-readback-label")));
            out("regRead", fx(() -> text(reg, ".param-readback-label")));
            out("regLayout", fx(() -> layout(row(".value-source-view", "0x01 OPERATION")) + " " + layout(reg)));
            TextField hex = (TextField) reg.lookup(".text-field");
            click(hex, MouseButton.PRIMARY); // focus selects the field's text, then the keys replace it
            await(hex::isFocused);
            // The key events go to the focused field and replace its selected text with "0280".
            act(() -> Stream.of(KeyCode.DIGIT0, KeyCode.DIGIT2, KeyCode.DIGIT8, KeyCode.DIGIT0).forEach(new Robot()::keyType));
            await(() -> hex.getText().equals("0280"));
            act(((ButtonBase) reg.lookup(".value-source-save-button"))::fire);
            // Save writes the field's hex: 0x0280 = 640.
            await(() -> reg(0x21) == 0x280);
            out("regWrite", Long.toHexString(reg(0x21)) + " " + fx(() -> text(reg, ".param-readback-label")));

            nav("Output");
            ToggleButton autoWrite = (ToggleButton) root.lookup("#onDemandChk");
            boolean before = autoWrite.isSelected();
            // Switches to on demand, so edits wait for the Write button.
            fire("#onDemandChk");
            out("onDemand", before + " " + autoWrite.isSelected());
            set(0x21, 1024);
            // 1024 / 512 = 2.0 V, which reads back as "2.00".
            fire("#readBtn");
            await(() -> param(item, "vout.command").equals("2.00"));
            out("read", param(item, "vout.command"));
            setVout("1.5");
            Thread.sleep(300); // on demand: nothing may reach the bus
            // Still 1024, because no write may happen on demand.
            out("notWritten", reg(0x21));
            fire("#writeBtn");
            // Write sends 1.5 × 512 = 768.
            await(() -> reg(0x21) == 768);
            out("write", reg(0x21));
            // Back to writing on every edit; the setVout below relies on it.
            fire("#onDemandChk");

            File file = home.resolve("dev.sicConfig").toFile();
            item.getUiModel().saveConfig(file);
            await(() -> file.length() > 0);
            setVout("1.0");
            // 1.0 × 512 = 512, written at once.
            await(() -> reg(0x21) == 512);
            item.getUiModel().loadConfig(file);
            // Loading the file writes back the saved 1.5 V, so 768 again.
            await(() -> reg(0x21) == 768);
            out("loaded", Files.readString(file.toPath()).contains("vout.command") + " " + param(item, "vout.command") + " " + reg(0x21));

            fire("#monBtn");
            // Monitoring is on before this step. The first press stops it and the second restarts
            // it, and the PEC state is read right after each PEC press.
            await(() -> !item.getModel().isMonitoring());
            String monitoring = item.getModel().isMonitoring() + " ";
            fire("#monBtn");
            await(() -> item.getModel().isMonitoring());
            monitoring += item.getModel().isMonitoring();
            fire("#pecBtn");
            monitoring += " " + socket.isPEC();
            fire("#pecBtn");
            out("monitorPec", monitoring + " " + socket.isPEC());
            fire("#clearFaultsBtn");
            // The first CLEAR_FAULTS since bus logging began.
            await(() -> sent("CLEAR_FAULTS") == 1);
            out("clearFaults", sent("CLEAR_FAULTS"));

            // ---- Status inspector
            Node inspector = root.lookup(".pmbus-status-pane");
            // One byte written raw. The word written next is 0x8000 after reg's byte order.
            ram.setValue((byte) 0x7A, 0x80);
            set(0x79, 0x8000);
            // Two footer labels are expected, Status word and Status Vout, in place of OK.
            await(() -> texts(card, ".footer-boxed-label").size() == 2);
            act(() -> {
                out("faults", texts(card, ".footer-boxed-label"));
                out("badge", text(inspector, ".status-count-badge .label"));
                // Counts only status entries whose own node and grandparent are both visible.
                out("shown", inspector.lookupAll(".status-param").stream().filter(s -> s.isVisible() && s.getParent().getParent().isVisible())
                        .map(s -> text(s, ".status-param-name")).collect(Collectors.toList()));
                ((ButtonBase) inspector.lookupAll(".button").stream().filter(b -> ((ButtonBase) b).getTooltip() != null
                        && ((ButtonBase) b).getTooltip().getText().equals("PMBus Clear Faults")).findFirst().get()).fire();
            });
            // The inspector's button sends the second CLEAR_FAULTS.
            await(() -> sent("CLEAR_FAULTS") == 2);
            out("inspectorClear", sent("CLEAR_FAULTS"));
            set(0x7A, 0);
            set(0x79, 0);
            // With both status registers zero again, the badge must return to All OK.
            await(() -> text(inspector, ".status-count-badge .label").equals("All OK"));
            out("allOk", fx(() -> text(inspector, ".status-count-badge .label") + " " + texts(card, ".footer-boxed-label")));

            // ---- Card menu: restore user all, then store user all (its device waits 5 s in a task dialog)
            act(card.base.contextMenu.getItems().get(4)::fire);
            // Menu index 4 is Restore User All; index 1 is a separator.
            await(() -> sent("RESTORE_USER_ALL") == 1);
            out("restore", sent("RESTORE_USER_ALL"));
            // Index 3 is Store User All. Posting it with runLater does not wait for it; its dialog
            // is collected near the end of drive.
            Platform.runLater(card.base.contextMenu.getItems().get(3)::fire);

            // ---- Wizards (no bus traffic while the store runs)
            List<Tab> tabs = ((TabPane) ((Parent) root.lookup(".wizard-view")).getChildrenUnmodifiable().get(0)).getTabs();
            act(() -> {
                out("voutPage", page(tabs.get(0).getContent()));
                out("vinPage", page(tabs.get(1).getContent()));
                out("ocpPage", page(tabs.get(2).getContent()));
            });

            // ---- Insert: a config card, its selection, menu, export and removal
            menu("Insert");
            // The config card that Insert just added.
            PowerDeviceConfigItem<?> config = pm.getConfigDevices().get(0);
            PowerDeviceConfigNode<?> configCard = (PowerDeviceConfigNode<?>) config.getNodeSkin();
            act(() -> out("config", text(configCard, ".device-name") + " " + text(configCard, ".device-additional") + " "
                    + config.getUiModel().getColorCode() + " " + items(configCard.base)));
            File export = home.resolve("SiC451_command_data.txt").toFile();
            config.getUiModel().getDevice().exportConfig(export);
            await(() -> export.length() > 0);
            out("exported", Files.readAllLines(export.toPath()).get(0));
            // Selecting the config card leaves no device selected, disables Monitor and keeps Load
            // enabled.
            press(configCard, false);
            out("selectConfig", pm.getSelectedItem() + " " + pm.getSelectedConfigItem().getModel().name() + " "
                    + root.lookup("#monBtn").isDisabled() + " " + root.lookup("#loadBtn").isDisabled());
            // A shortcut press adds the device card to the selection, so both single selections
            // are expected to be null.
            press(card, true);
            out("multi", pm.getSelectedItem() + " " + pm.getSelectedConfigItem());
            // Index 5 is Remove; index 4 is a separator.
            act(configCard.base.contextMenu.getItems().get(5)::fire);
            menu("Insert");
            // After Remove and a new Insert, one config card is left, so the count printed is 0.
            // The new card is expected to reuse the colour code.
            out("removed", (pm.getConfigDevices().size() - 1) + " " + pm.getConfigDevices().get(0).getUiModel().getColorCode());
            press(card, false); // removing a config card cleared the selection
            PowerDeviceConfigItem<?> shownBefore = pm.getConfigDevices().get(0);
            // Shows the config card and then the device card again, so that the switch below acts
            // while the device is selected.
            press(shownBefore.getNodeSkin(), false);
            press(card, false);
            fire("#onDemandChk");
            // The config card shown before must keep auto write on while the device's own switch
            // goes off.
            out("configAutoWrite", shownBefore.getUiModel().getCmModel().autoWriteProperty().get() + " "
                    + item.getUiModel().getCmModel().autoWriteProperty().get());
            fire("#onDemandChk");

            // ---- Store User All finishes in its dialog
            Parent[] dialog = new Parent[1];
            // Searches windows that are not popups for a dialog layout and waits until its button
            // is enabled, which happens once the store's task has finished.
            await(() -> (dialog[0] = Window.getWindows().stream().filter(w -> !(w instanceof PopupWindow)).map(w -> w.getScene().getRoot())
                    .filter(r -> r.lookup(".jfx-dialog-layout") != null).findFirst().orElse(null)) != null
                    && !dialog[0].lookup(".jfx-dialog-layout .button").isDisabled());
            out("store", fx(() -> {
                // The store's result text: "Done." or a line starting with "Error", else "?".
                String t = dialog[0].lookupAll("Text").stream().map(n -> ((Text) n).getText()).filter(s -> s.equals("Done.") || s.startsWith("Error")).findFirst().orElse("?");
                ((ButtonBase) dialog[0].lookup(".jfx-dialog-layout .button")).fire();
                return t;
            }));

            // ---- Wizard apply (the bus is free again)
            act(((ButtonBase) tabs.get(0).getContent().lookup(".button"))::fire);
            // The Vout wizard's apply has finished once margin high reaches 3.36.
            await(() -> param(item, "vout.margin_high").equals("3.36"));
            out("voutApplied", ((Number) item.getModel().cm().getParam("vout.scale_loop").value()).doubleValue() + " "
                    + Stream.of("vout.command", "sequencing.power_good_on", "sequencing.power_good_off", "faults.vout_ov_fault_limit",
                    "vout.margin_low", "vout.margin_high").map(n -> param(item, n)).collect(Collectors.joining(" "))
                    + " " + item.getModel().cm().getParam("operation.onoff").value());

            // ---- Interfaces off and on again
            fire("#interfacesChk");
            // Turning the interfaces off must empty both the interface list and the device list.
            await(() -> pm.getInterfaces().isEmpty() && pm.getDevices().isEmpty());
            out("stopped", pm.getInterfaces().size() + " " + pm.getDevices().size());
            fire("#interfacesChk");
            // Interfaces are back on, but the virtual master has to be added again for its device
            // to come back.
            menu("Add virtual");
            await(() -> pm.getDevices().size() == 1);
            out("restarted", pm.getInterfaces().size() + " " + pm.getDevices().size());
        }
    }
}
