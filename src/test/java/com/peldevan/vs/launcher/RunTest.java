/*
 * Runs the whole application end to end in child JVMs and asserts on what each reported.
 * runTheProgram launches four runs up front; the second dockable run shares a home folder with the
 * first so its saved layout is read back. In each child, a daemon driver thread waits for the main
 * window, prints findings as "@" lines and fires Exit. run turns those lines into a map that the
 * tests only read.
 */
package com.peldevan.vs.launcher;

import static org.junit.jupiter.api.Assertions.*;

import com.anchorage.docks.node.DockNode;
import com.anchorage.docks.stations.DockStation;
import com.peldevan.core.scope.AppScope;
import com.peldevan.fx.ide.model.IFileType;
import com.peldevan.fx.ide.model.ScriptIDEModel;
import com.peldevan.fx.ide.run.IExecutableType;
import com.peldevan.fx.ide.types.GroovyScriptType;
import com.peldevan.vs.ui.UiRouter;
import com.peldevan.vs.ui.workbench.WorkBench;
import com.peldevan.vs.ui.workbench.tools.ScriptModule;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.Label;
import javafx.scene.control.SplitPane;
import javafx.scene.control.TabPane;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.kordamp.ikonli.javafx.FontIcon;

/**
 * Starts the program through Run.main in child JVMs (JavaFX launches once per JVM), one per layout,
 * each with its own home folder; the child reports what it sees as "@key=value" lines and leaves
 * through the title bar's Exit button.
 */
class RunTest {

    /**
     * Three throwaway home folders; dockHome serves two runs.
     */
    @TempDir
    static Path simpleHome, dockHome, toolsHome;
    static Map<String, String> simple, dock, dockAgain, tools;

    @BeforeAll
    static void runTheProgram() throws Exception {
        // "Fancy" names no layout, so this run checks the SIMPLE fallback; "dockable-tools-only"
        // is expected to map to DOCKABLE_TOOLS_ONLY.
        simple = run(simpleHome, "Fancy", "simple");
        tools = run(toolsHome, "dockable-tools-only", "tools");
        dock = run(dockHome, "DOCKABLE", "dock");
        // The second line of the layout saved on exit becomes a vertical split at 0.55, so
        // dockAgain should restore 0.55 while Reset layout brings back 0.70; with no saved file
        // the edit is skipped and that check fails.
        Path saved = dockHome.resolve(".peldevan/vs/preferences/dockable.layout");
        if (Files.exists(saved)) {
            List<String> lines = new ArrayList<>(Files.readAllLines(saved));
            lines.set(1, "split VERTICAL 2 0.55");
            Files.write(saved, lines);
        }
        dockAgain = run(dockHome, "DOCKABLE", "dockAgain");
    }

    @Test
    void theMainWindowComesUpInTheSimpleLayout() {
        assertEquals("Peldevan VS", simple.get("title"));
        assertEquals("Peldevan VS", simple.get("appName"));
        assertEquals("simple", simple.get("workbench"));
        assertEquals("[App, PMBus, Telemetry]", simple.get("tools"));
        assertEquals("true", simple.get("powerView"));
        assertEquals("done", simple.get("end"));
    }

    @Test
    void theLayoutValueMapsCaseInsensitivelyWithSimpleAsFallback() {
        assertEquals("SIMPLE false", simple.get("layout"));
        assertEquals("DOCKABLE true", dock.get("layout"));
        assertEquals("dockable", dock.get("workbench"));
        assertEquals("DOCKABLE_TOOLS_ONLY false", tools.get("layout"));
        assertEquals("simple", tools.get("workbench"));
        assertEquals("[AppLog, PMBus log, Telemetry]", tools.get("tools"));
    }

    @Test
    void theTitleBarMovesTogglesFullScreenShowsAboutAndExits() {
        assertEquals("50.0 20.0", simple.get("moved"));
        assertEquals("true mdi-fullscreen-exit true", simple.get("fullScreen"));
        assertEquals("false mdi-fullscreen false", simple.get("windowed"));
        assertEquals("Peldevan VS 1.0.0", simple.get("about"));
        assertEquals("DO STOP", simple.get("stopped"));
    }

    @Test
    void theDockableLayoutBuildsItsDocksSavesThemOnExitAndRestoresThem() {
        assertEquals("[Power View, Device Config, AppLog, PMBus log, Telemetry, Wizards, Parameters, Device Status]",
                dock.get("docks"));
        assertEquals("false", dock.get("closeable"));
        assertEquals("0.70", dock.get("divider"));
        assertEquals("0.55", dockAgain.get("divider"));
        assertEquals("0.70", dockAgain.get("reset"));
    }

    @Test
    void theScriptIdeChecksYamlAndOffersGroovy() {
        assertEquals("true", simple.get("ideShown"));
        // The expected text holds literal backslash-n, because out escapes newlines, and a '|'
        // after each message, which execute appends.
        assertEquals("TESTING YAML\\n|YAML OK\\n|", simple.get("yamlOk"));
        assertEquals("TESTING YAML\\n|YAML ERROR|", simple.get("yamlBroken"));
        assertEquals("true", simple.get("groovy"));
    }

    /**
     * Gives the child its own app.yaml with the requested layout and starts it with this JVM's
     * java binary and class path. Home and temp folders both point into home, so each run keeps
     * its files apart.
     */
    static Map<String, String> run(Path home, String layout, String check) throws Exception {
        Files.createDirectories(home.resolve(".peldevan/vs"));
        Files.writeString(home.resolve(".peldevan/vs/app.yaml"), "UI:\n  ui:\n    layout: " + layout + "\n");
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        StringBuilder cp = new StringBuilder(System.getProperty("java.class.path"));
        // A URLClassLoader's URLs are appended too, so the child sees the same classes as this
        // test.
        if (RunTest.class.getClassLoader() instanceof URLClassLoader)
            for (URL url : ((URLClassLoader) RunTest.class.getClassLoader()).getURLs())
                cp.append(File.pathSeparator).append(new File(url.toURI()));
        // stderr is merged into stdout so logged exceptions reach the check below.
        Process p = new ProcessBuilder(java, "-Duser.home=" + home, "-Djava.io.tmpdir=" + home, "-cp", cp.toString(),
                Launch.class.getName(), check).redirectErrorStream(true).start();
        // Output is read to its end before waiting, so the child cannot stall on a full pipe.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(p.waitFor(90, TimeUnit.SECONDS));
        Map<String, String> seen = new HashMap<>();
        // Each "@" line splits at its first '=': key before it, value after, and a repeated key
        // overwrites the earlier value.
        out.lines().filter(l -> l.startsWith("@")).forEach(l -> seen.put(l.substring(1, l.indexOf('=')), l.substring(l.indexOf('=') + 1)));
        // The stop marker counts anywhere in the output, not only on an "@" line.
        if (out.contains("DO STOP")) seen.put("stopped", "DO STOP");
        // Any other line mentioning Exception fails the run, with the full output as the message.
        assertFalse(out.lines().anyMatch(l -> !l.startsWith("@") && l.contains("Exception")), out);
        return seen;
    }

    /** Child JVM entry: the program starts as Run.main does while a driver thread looks at it. */
    public static class Launch {
        public static void main(String[] args) {
            // As a daemon the driver cannot keep the JVM alive after the program ends; Run.main is
            // called on this thread.
            Thread driver = new Thread(() -> drive(args[0]));
            driver.setDaemon(true);
            driver.start();
            Run.main(new String[0]);
        }

        static void out(String key, Object value) {
            // Escaping newlines keeps every value on one "@" line that run can split.
            System.out.println("@" + key + "=" + String.valueOf(value).replace("\n", "\\n"));
        }

        static <T> T fx(Callable<T> work) throws Exception {
            // Runs work on the FX thread and waits up to 30 seconds; runLater throws
            // IllegalStateException while the toolkit has not started.
            FutureTask<T> task = new FutureTask<>(work);
            Platform.runLater(task);
            return task.get(30, TimeUnit.SECONDS);
        }

        static Window find(Callable<Boolean> ready, java.util.function.Predicate<Window> which) throws Exception {
            // Polls every 200 ms for up to 300 rounds, about a minute, swallowing the not-started
            // IllegalStateException. It throws rather than returning null.
            for (int i = 0; i < 300; i++) {
                Thread.sleep(200);
                try {
                    Window w = fx(() -> Window.getWindows().stream().filter(Window::isShowing).filter(which).findFirst().orElse(null));
                    if (w != null && ready.call()) return w;
                } catch (IllegalStateException notStartedYet) {
                }
            }
            throw new IllegalStateException("window not found");
        }

        static ButtonBase button(Parent root, String tooltip) {
            // Every child of #toolsButtonBar is cast to ButtonBase; get throws when no tooltip
            // text matches.
            return (ButtonBase) ((Parent) root.lookup("#toolsButtonBar")).getChildrenUnmodifiable().stream()
                    .filter(n -> ((ButtonBase) n).getTooltip() != null && ((ButtonBase) n).getTooltip().getText().equals(tooltip))
                    .findFirst().get();
        }

        static String divider(Parent root) {
            DockStation station = (DockStation) root.lookup(".dock-station");
            // Reads the first divider of the dock station's root split to two decimals, so 0.7
            // becomes "0.70".
            return String.format("%.2f", ((SplitPane) station.getRoot()).getDividerPositions()[0]);
        }

        static void drive(String check) {
            Parent found = null;
            try {
                // The main stage is the first showing window whose scene holds a .workbench node.
                Stage stage = (Stage) find(() -> true, w -> w.getScene() != null && w.getScene().getRoot().lookup(".workbench") != null);
                Parent root = stage.getScene().getRoot();
                found = root;
                fx(() -> {
                    out("title", stage.getTitle());
                    out("appName", ((Label) root.lookup("#appName")).getText());
                    out("layout", UiRouter.getUiLayout() + " " + UiRouter.isFullDockable());
                    out("workbench", root.lookup("#titleVersion") == null ? "simple" : "dockable");
                    out("powerView", root.lookup("#interfacesChk") != null && root.lookup(".device-view") != null);
                    Node tools = root.lookup(".tools-pane");
                    if (tools != null) {
                        // The first child is either a TabPane or a DockStation; either way its tab
                        // or dock titles are reported in order.
                        Node content = ((Parent) tools).getChildrenUnmodifiable().get(0);
                        out("tools", content instanceof TabPane
                                ? ((TabPane) content).getTabs().stream().map(t -> t.getText()).collect(Collectors.toList())
                                : ((DockStation) content).getDocks().stream().map(DockNode::getTitle).collect(Collectors.toList()));
                    }
                    DockStation station = (DockStation) root.lookup(".dock-station");
                    // Only dock and dockAgain report docks, whether any dock is closeable, and the
                    // divider.
                    if (station != null && check.startsWith("dock")) {
                        out("docks", station.getDocks().stream().map(DockNode::getTitle).collect(Collectors.toList()));
                        out("closeable", station.getDocks().stream().anyMatch(d -> d.closeableProperty().get()));
                        out("divider", divider(root));
                    }
                    return null;
                });
                if (check.equals("dockAgain"))
                    out("reset", fx(() -> {
                        button(root, "Reset layout").fire();
                        return divider(root);
                    }));
                if (check.equals("simple")) titleBarAndScripts(stage, root);
                out("end", "done");
            } catch (Throwable t) {
                out("end", t);
            }
            Parent root = found;
            // With no window found, the platform is simply exited; otherwise the title bar's own
            // Exit runs, during which the dockable run is expected to save its layout.
            Platform.runLater(() -> {
                if (root == null) Platform.exit();
                else { // the title bar's last button is Exit
                    List<Node> bar = ((Parent) root.lookup("#appToolBar")).getChildrenUnmodifiable();
                    ((ButtonBase) bar.get(bar.size() - 1)).fire();
                }
            });
        }

        static void titleBarAndScripts(Stage stage, Parent root) throws Exception {
            fx(() -> {
                Node bar = root.lookup("#appToolBar");
                double x = stage.getX(), y = stage.getY();
                // The press is at scene (10,10) and screen (100,100), and the drag is to (60,30)
                // and (150,120). Both pairs move by 50 and 20, so the stage should shift by 50.0
                // 20.0.
                Event.fireEvent(bar, new MouseEvent(MouseEvent.MOUSE_PRESSED, 10, 10, 100, 100, MouseButton.PRIMARY, 1,
                        false, false, false, false, true, false, false, false, false, false, null));
                Event.fireEvent(bar, new MouseEvent(MouseEvent.MOUSE_DRAGGED, 60, 30, 150, 120, MouseButton.PRIMARY, 1,
                        false, false, false, false, true, false, false, false, false, false, null));
                out("moved", (stage.getX() - x) + " " + (stage.getY() - y));
                ButtonBase full = (ButtonBase) root.lookup("#fullScreen");
                // Full screen is toggled on and off; each time the state, the button's icon and
                // whether #minimize is disabled are reported.
                full.fire();
                out("fullScreen", stage.isFullScreen() + " " + ((FontIcon) full.getGraphic()).getIconLiteral() + " " + root.lookup("#minimize").isDisabled());
                full.fire();
                out("windowed", stage.isFullScreen() + " " + ((FontIcon) full.getGraphic()).getIconLiteral() + " " + root.lookup("#minimize").isDisabled());
                return null;
            });
            // About is fired without waiting; its window is found as the one other than the stage
            // that holds #closeBtn, then read and closed.
            Platform.runLater(() -> button(root, "About").fire());
            Window about = find(() -> true, w -> w != stage && w.getScene().getRoot().lookup("#closeBtn") != null);
            out("about", fx(() -> {
                Parent r = about.getScene().getRoot();
                String text = ((Label) r.lookup("#appName")).getText() + " " + ((Label) r.lookup("#version")).getText();
                ((ButtonBase) r.lookup("#closeBtn")).fire();
                return text;
            }));

            fx(() -> {
                ((ButtonBase) ((Parent) root.lookup("#toolsButtonBar")).getChildrenUnmodifiable().get(0)).fire();
                return null;
            });
            // The module and its model are private fields, reached by reflection from the
            // WorkBench in AppScope.
            ScriptModule module = (ScriptModule) field(WorkBench.class, "scriptIDE").get(AppScope.get(WorkBench.class));
            // find throws when no window shows the module's UI, so this prints true or ends in
            // drive's catch.
            out("ideShown", find(() -> true, w -> w.getScene().getRoot().getChildrenUnmodifiable().contains(module.getRootUI())) != null);
            ScriptIDEModel model = (ScriptIDEModel) field(ScriptModule.class, "model").get(module);
            IExecutableType yaml = null;
            boolean groovy = false;
            for (IFileType type : model.getFileTypes()) {
                // The yaml type is picked by name and cast to IExecutableType; groovy turns true
                // if any type is a GroovyScriptType.
                if (type.getName().equals("yaml")) yaml = (IExecutableType) type;
                groovy |= type instanceof GroovyScriptType;
            }
            out("groovy", groovy);
            // A bundled device description serves as valid YAML; the broken one below gives
            // Sources a plain number.
            String device = new String(RunTest.class.getResourceAsStream("/com/peldevan/vs/sic/d451/sic45x.yaml").readAllBytes(), StandardCharsets.UTF_8);
            out("yamlOk", execute(yaml, device));
            String broken = execute(yaml, "Interface:\n  $type: pmbus\n  Sources: 5\n");
            // Only the text through "YAML ERROR|" is kept, so the rest of the error is not
            // compared.
            out("yamlBroken", broken.substring(0, broken.indexOf("YAML ERROR|") + 11));
        }

        static String execute(IExecutableType type, String content) {
            StringBuilder text = new StringBuilder();
            // Normal and error output both append with '|', keeping all messages in order in one
            // string.
            type.execute("test.yaml", content, s -> text.append(s).append('|'), s -> text.append(s).append('|'));
            return text.toString();
        }

        static Field field(Class<?> type, String name) throws Exception {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f;
        }
    }
}
