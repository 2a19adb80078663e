/*
 * Drives a full ScriptIDE in a shown Stage: opening a file from the file tree, editing in the Ace
 * editor hosted by a WebView, clipboard and undo actions, saving, and running executable types
 * into the output console. It also covers the save question on close, the recent-files list, and a
 * session restored from preferences. Each test first points the preference store at a fresh
 * folder, and show() builds the IDE and sets the ide field that every helper reads. Ace loads
 * asynchronously, so tests call awaitAce before scripting it, and JavaScript run through the
 * WebEngine reads Ace's mode and font.
 */
package com.peldevan.fx.ide;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.peldevan.core.config.preferences.PreferencesFactory;
import com.peldevan.fx.editor.ace.AceEditor;
import com.peldevan.fx.ide.model.IEditor;
import com.peldevan.fx.ide.model.IEditorType;
import com.peldevan.fx.ide.model.IFileType;
import com.peldevan.fx.ide.model.ScriptIDEModel;
import com.peldevan.fx.ide.model.TextContent;
import com.peldevan.fx.ide.run.IExecutableType;
import com.peldevan.fx.ide.tabs.EditorTab;
import com.peldevan.fx.ide.tabs.EditorTabPane;
import com.peldevan.fx.ide.types.GroovyScriptType;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javafx.application.Platform;
import javafx.concurrent.Worker;
import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.ListView;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ToolBar;
import javafx.scene.control.TreeItem;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.text.Text;
import javafx.scene.web.WebView;
import javafx.stage.FileChooser;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.controlsfx.control.MasterDetailPane;
import org.controlsfx.control.action.Action;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ScriptIDETest {

    @TempDir
    Path dir;

    /** "*.txt": a type that cannot run. */
    static class TextType implements IFileType {
        public String getName() { return "text"; }
        public FileChooser.ExtensionFilter getExtensionFilter() { return new FileChooser.ExtensionFilter("text", "*.txt"); }
        public Node createGraphics() { return null; }
        /**
         * The same name as the editor type registered in show(), which is how these files end up
         * in an AceEditor.
         */
        public String getPreferredEditor() { return "Code editor"; }
        /**
         * Ace's mode id is checked later as ace/mode/yaml.
         */
        public String getTypeMode() { return "yaml"; }
    }

    /** "*.echo": an executable type with one extra action, printing what it runs. */
    static class EchoType extends TextType implements IExecutableType {
        /**
         * Code goes to standard output and the tab name to error output, which the console shows
         * as STD:ran:… and ERR:err:Untitled.
         */
        public void execute(String name, String code, Consumer<String> stdOut, Consumer<String> errOut) {
            stdOut.accept("ran:" + code);
            errOut.accept("err:" + name);
        }
        public String getName() { return "echo"; }
        public FileChooser.ExtensionFilter getExtensionFilter() { return new FileChooser.ExtensionFilter("echo", "*.echo"); }
        /**
         * This one action is what raises the toolbar from 20 to 21 items when an echo tab is
         * active.
         */
        public List<Action> getActions() { return List.of(new Action("extra")); }
    }

    /**
     * Set by show(); every helper below reads it, so show() must run first in each test.
     */
    private ScriptIDE ide;

    @BeforeEach
    void freshPreferences() {
        // every test starts with an empty preference store under target/
        System.setProperty(PreferencesFactory.SYSTEM_PROPERTY_DEV_DIR, "target/ide-test-prefs/" + System.nanoTime());
        PreferencesFactory.disposeFactory();
    }

    @AfterAll
    static void resetPreferences() {
        // Removes the override and drops the factory, so later test classes see the default store.
        System.clearProperty(PreferencesFactory.SYSTEM_PROPERTY_DEV_DIR);
        PreferencesFactory.disposeFactory();
    }

    private ScriptIDE show() throws Exception {
        ScriptIDEModel model = new ScriptIDEModel();
        model.registerEditor(new IEditorType() {
            public String name() { return "Code editor"; }
            // Each call creates a fresh AceEditor, one per opened tab.
            public IEditor createEditor() { return new AceEditor(); }
        });
        // Registration order sets the order of the New entries: echo, text, then the Groovy script
        // type.
        model.registerType(new EchoType());
        model.registerType(new TextType());
        model.registerType(new GroovyScriptType());
        // Building the IDE and showing the stage happen on the JavaFX thread; only the finished
        // IDE is returned.
        ide = Fx.call(() -> {
            ScriptIDE s = new ScriptIDE(model);
            Stage stage = new Stage();
            stage.setScene(new Scene(s, 900, 600));
            stage.show();
            return s;
        });
        return ide;
    }

    private EditorTabPane tabs() {
        // lookupAll can also match other tab panes, so the instanceof filter picks the editor's
        // own.
        return (EditorTabPane) ide.lookupAll(".tab-pane").stream().filter(n -> n instanceof EditorTabPane).findFirst().get();
    }

    private WebView web() {
        return (WebView) tabs().getActiveCodeEditor().getEditorControl();
    }

    /** Waits until Ace is up in the active tab. */
    private void awaitAce() throws Exception {
        // Waits for the page to finish loading, then checks that the ace global exists before any
        // script uses it.
        Fx.await(() -> web().getEngine().getLoadWorker().getState() == Worker.State.SUCCEEDED);
        assertEquals("object", Fx.call(() -> web().getEngine().executeScript("typeof ace")));
    }

    private Menu recentMenu() {
        MenuBar bar = (MenuBar) ide.lookup("#menuBar");
        // The recent-files submenu is the first menu's item whose id is recentMenuBar.
        return (Menu) bar.getMenus().get(0).getItems().stream().filter(i -> "recentMenuBar".equals(i.getId())).findFirst().get();
    }

    private List<String> texts(List<MenuItem> items) {
        return items.stream().map(MenuItem::getText).collect(Collectors.toList());
    }

    @Test
    void opensEditsSavesSavesAsAndCloses() throws Exception {
        Path a = Files.writeString(dir.resolve("a.echo"), "abc");
        show();
        // open from the file browser with Enter
        Fx.run(() -> {
            // a.echo is the folder's only entry, so it is the first child of the top-level item.
            ide.getFileTree().addTopLevelDirectory(dir);
            TreeItem<?> item = ide.getFileTree().getRoot().getChildren().get(0).getChildren().get(0);
            // The raw TreeItem cast satisfies getRow's generic parameter.
            ide.getFileTree().getSelectionModel().select(ide.getFileTree().getRow((TreeItem) item));
            // Enter on the selected file opens it in a new tab.
            Event.fireEvent(ide.getFileTree(), new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.ENTER, false, false, false, false));
        });
        assertTrue(Fx.call(() -> tabs().getActiveCodeEditor() instanceof AceEditor));
        awaitAce();
        EditorTab tab = tabs().getActiveTab();
        TextContent tc = tab.getTextContent();
        // text set before the page loaded is kept, and ace's mode follows the type
        assertEquals("abc", Fx.call(() -> tc.getEditor().getTextContent()));
        assertEquals("ace/mode/yaml", Fx.call(() -> web().getEngine().executeScript("editor.session.getMode().$id")));
        // Loading a file's text does not mark the tab dirty.
        assertFalse(tc.isDirty());
        // the font size follows the IDE preference
        Fx.run(() -> ide.getPreferences().fontSizePropertyProperty().set(20));
        assertEquals("20px", Fx.call(() -> web().getEngine().executeScript("editor.getFontSize()")));

        Fx.run(() -> {
            ClipboardContent cc = new ClipboardContent();
            cc.putString("XY");
            Clipboard.getSystemClipboard().setContent(cc);
            // The clipboard text goes in at the caret, still at the start, giving XYabc.
            ide.paste(null);
        });
        assertEquals("XYabc", Fx.call(() -> tc.getEditor().getTextContent()));
        assertTrue(tc.isDirty());
        // A dirty tab's title gains a leading asterisk.
        assertEquals("*a.echo", tab.getText());
        // Undoing back to the saved text clears the dirty flag; redo sets it again.
        Fx.run(() -> ide.undo(null));
        assertEquals("abc", Fx.call(() -> tc.getEditor().getTextContent()));
        assertFalse(tc.isDirty());
        Fx.run(() -> ide.redo(null));
        assertTrue(tc.isDirty());

        // Saving writes the editor text to disk, clears the flag and removes the asterisk.
        Fx.run(() -> ide.save(null));
        assertEquals("XYabc", Files.readString(a));
        assertFalse(tc.isDirty());
        assertEquals("a.echo", tab.getText());

        // Save As of a background tab writes the new file and records it as the most recent one
        Path b = dir.resolve("b.echo");
        // The first New entry opens an untitled tab, so a's tab is in the background when saveAs
        // runs on its content.
        Fx.run(() -> {
            ((MenuButton) ide.lookup("#newMenuToolbar")).getItems().get(0).fire();
            try { tc.saveAs(b); } catch (Exception e) { throw new RuntimeException(e); }
        });
        assertEquals("XYabc", Files.readString(b));
        assertEquals("b.echo", tab.getText());
        assertEquals(b.toAbsolutePath().toString(), ide.getPreferences().getRecentFiles().get(0));
        // Only b counts as an opened file; the untitled tab has no path.
        assertEquals(List.of(b.toAbsolutePath().toString()), ide.getPreferences().getOpenedFiles());
        // close acts on the active tab, the untitled one, leaving the tab now showing b.
        Fx.run(() -> ide.close(null));
        assertEquals(List.of(tab), Fx.call(() -> List.copyOf(tabs().getTabs())));

        // cut goes through the system clipboard
        Fx.run(() -> {
            // Ace's selectAll makes the whole text the selection, and cut moves it to the system
            // clipboard.
            web().getEngine().executeScript("editor.selectAll()");
            ide.cut(null);
        });
        assertEquals("", Fx.call(() -> tc.getEditor().getTextContent()));
        assertEquals("XYabc", Fx.call(() -> Clipboard.getSystemClipboard().getString()));
        // Undo brings the text back, so the following close does not meet a dirty tab.
        Fx.run(() -> ide.undo(null));

        Fx.run(() -> ide.close(null));
        // Closing the last tab leaves the pane empty.
        assertEquals(0, (int) Fx.call(() -> tabs().getTabs().size()));
    }

    @Test
    void runsExecutableTypesIntoTheOutputConsole() throws Exception {
        show();
        MenuButton newButton = (MenuButton) ide.lookup("#newMenuToolbar");
        // The New submenu is the first item of the menu bar's first menu.
        Menu newMenu = (Menu) ((MenuBar) ide.lookup("#menuBar")).getMenus().get(0).getItems().get(0);
        // one entry per registered type, in the toolbar and in the menu bar
        assertEquals(List.of("echo", "text", "PeldevanStudio script"), texts(newButton.getItems()));
        assertEquals(texts(newButton.getItems()), texts(newMenu.getItems()));
        // The toolbar and menu bar show the same texts through separate item objects.
        assertNotSame(newButton.getItems().get(0), newMenu.getItems().get(0));

        ToolBar toolBar = (ToolBar) ide.lookup("#toolBar");
        Button run = (Button) ide.lookup("#runMenuToolbar");
        // The text type cannot run, so Run stays disabled and the toolbar keeps 20 items.
        Fx.run(() -> newButton.getItems().get(1).fire());
        assertTrue(run.isDisabled());
        assertEquals(20, toolBar.getItems().size());

        // An echo tab enables Run once Ace is up.
        Fx.run(() -> newButton.getItems().get(0).fire());
        awaitAce();
        assertFalse(run.isDisabled());
        // the type's action joins the toolbar
        assertEquals(21, toolBar.getItems().size());
        Fx.run(() -> {
            tabs().getActiveCodeEditor().setTextContent("print me");
            // Ace's range (0, 0)..(0, 5) selects print, the first five characters.
            web().getEngine().executeScript("editor.selection.setRange(new (ace.require('ace/range').Range)(0, 0, 0, 5))");
        });
        @SuppressWarnings("unchecked")
        ListView<String> console = (ListView<String>) ide.lookup(".terminal");
        // executeActive(false) runs the whole text. The console holds only this run's lines, so
        // the earlier run's output is gone by the next check.
        Fx.run(() -> ide.executeActive(false));
        // Waiting for Run to be enabled again also waits for the run to finish.
        Fx.await(() -> console.getItems().equals(List.of("STD:ran:print me", "ERR:err:Untitled")) && !run.isDisabled());
        // the text size follows the Terminal font size preference
        Fx.run(() -> ide.getPreferences().terminalFontSizePropertyProperty().set(24));
        // The console's cell text is found by the terminal-text style class.
        Fx.await(() -> ((Text) console.lookup(".terminal-text")).getFont().getSize() == 24);
        Fx.run(() -> ide.runSelected(null));
        // runSelected runs only the selected text, print.
        Fx.await(() -> console.getItems().equals(List.of("STD:ran:print", "ERR:err:Untitled")) && !run.isDisabled());

        // a Groovy script runs from its tab
        Fx.run(() -> newButton.getItems().get(2).fire());
        awaitAce();
        assertFalse(run.isDisabled());
        assertEquals("ace/mode/groovy", Fx.call(() -> web().getEngine().executeScript("editor.session.getMode().$id")));
        // Prints hello, then divides by zero, so the error line carries an ArithmeticException.
        Fx.run(() -> tabs().getActiveCodeEditor().setTextContent("println 'hello'\n1 / 0"));
        Fx.run(() -> ide.run(null));
        Fx.await(() -> console.getItems().size() == 2 && console.getItems().get(0).equals("STD:hello") && !run.isDisabled());
        assertTrue(console.getItems().get(1).startsWith("ERR:java.lang.ArithmeticException"));
    }

    @Test
    void closeFromTheTabMenuAsksToSaveAnEditedFile() throws Exception {
        Path a = Files.writeString(dir.resolve("a.echo"), "abc");
        show();
        // Opens the file straight through the tab pane, bypassing the tree.
        Fx.run(() -> tabs().openFile(a.toFile()));
        awaitAce();
        EditorTab tab = tabs().getActiveTab();
        Fx.run(() -> tab.getCodeEditor().setTextContent("changed"));
        Fx.await(() -> tab.getTextContent().isDirty());
        // The answer is queued with runLater before the close item fires, so it runs only after
        // the question window is open; the window list is copied before windows are searched.
        Fx.run(() -> {
            // answers Yes in the save question once it shows
            Platform.runLater(() -> List.copyOf(Window.getWindows()).stream()
                    .map(w -> w.getScene().getRoot().lookup(".dialog-pane"))
                    .filter(p -> p instanceof DialogPane && ((DialogPane) p).lookupButton(ButtonType.YES) != null)
                    .forEach(p -> ((Button) ((DialogPane) p).lookupButton(ButtonType.YES)).fire()));
            tab.getContextMenu().getItems().get(0).fire();
        });
        // The file holds the edited text and the tab is gone, so Yes saved it before closing.
        assertEquals("changed", Files.readString(a));
        assertEquals(0, (int) Fx.call(() -> tabs().getTabs().size()));
    }

    @Test
    void recentFilesKeepOrderAndLimit() throws Exception {
        List<String> stored = List.of("/r/1", "/r/2", "/r/3");
        // Writes the recent list straight into the store under recentFiles before the IDE reads
        // it.
        PreferencesFactory.module(ScriptIDE.class).put("recentFiles", stored);
        show();
        assertEquals(stored, texts(recentMenu().getItems()));

        Preferences pref = ide.getPreferences();
        // Adding 4..12 puts each at the front: [12 … 4, 1, 2, 3] has 12 entries, and the limit of
        // 10 drops 2 and 3, leaving 1 last.
        Fx.run(() -> IntStream.rangeClosed(4, 12).forEach(i -> pref.addToRecentFiles("/r/" + i)));
        assertEquals(10, pref.getRecentFiles().size());
        assertEquals("/r/12", pref.getRecentFiles().get(0));
        assertEquals("/r/1", pref.getRecentFiles().get(9));
        // an existing path moves to the front without growing the list
        Fx.run(() -> pref.addToRecentFiles("/r/5"));
        // Moving 5 to the front gives [5, 12, 11, …], still 10 long.
        assertEquals(List.of("/r/5", "/r/12", "/r/11"), pref.getRecentFiles().subList(0, 3));
        assertEquals(10, pref.getRecentFiles().size());
        // The recent menu lists exactly the stored recent files, in the same order.
        assertEquals(pref.getRecentFiles(), texts(recentMenu().getItems()));
    }

    @Test
    void restoresOpenTabsAndDividers() throws Exception {
        Path a = Files.writeString(dir.resolve("a.txt"), "x");
        // Putting a in the recent list lets the first test step open it from the menu.
        PreferencesFactory.module(ScriptIDE.class).put("recentFiles", List.of(a.toString()));
        show();
        Fx.run(() -> {
            // Opens a.txt and sets the divider; after dispose, a new IDE on the same store reopens
            // that tab and the 0.3 divider.
            recentMenu().getItems().get(0).fire();
            ((MasterDetailPane) ide.lookup(".master-detail-pane")).setDividerPosition(0.3);
            ide.dispose();
        });
        show();
        assertEquals("a.txt", Fx.call(() -> tabs().getActiveTab().getText()));
        assertEquals(0.3, Fx.call(() -> ((MasterDetailPane) ide.lookup(".master-detail-pane")).getDividerPosition()), 1e-9);
    }
}
