package com.peldevan.fx.editor.ace;

import com.peldevan.fx.ide.Preferences;
import com.peldevan.fx.ide.model.IEditor;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.function.Supplier;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.value.ObservableBooleanValue;
import javafx.concurrent.Worker;
import javafx.scene.Node;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import netscape.javascript.JSObject;

import org.reactfx.EventSource;
import org.reactfx.EventStream;

/**
 * The "Code editor": Ace in a WebView. Ace's scripts come from the org.webjars:ace jar on the class
 * path and are run in the page once it has loaded (a page given as content may not load scripts
 * from a jar). Text and mode set before that are kept and applied then.
 */
public class AceEditor implements IEditor {

    private static final String ACE_SCRIPTS = "/META-INF/resources/webjars/ace/1.23.4/src-min-noconflict/";
    private static final String[] SCRIPTS = { "ace.js", "mode-yaml.js", "mode-groovy.js", "theme-eclipse.js" };
    private static final String[] MODES = { "yaml", "groovy" };

    private final WebView view;
    private final WebEngine engine;
    private final EventSource<CHANGE> changes = new EventSource<>();
    /**
     * The page holds the bridge only weakly, so this field keeps it alive.
     */
    private final Bridge bridge = new Bridge();
    private final ReadOnlyBooleanWrapper undoAvailable = new ReadOnlyBooleanWrapper(false);
    private final ReadOnlyBooleanWrapper redoAvailable = new ReadOnlyBooleanWrapper(false);
    private final IntegerProperty fontSize = new SimpleIntegerProperty(12);

    /**
     * The page's window and Ace editor objects; null until the page has loaded.
     */
    private JSObject window;
    private JSObject editor;

    private String typeMode = "text";
    private String pendingText;

    public AceEditor() {
        view = new WebView();
        engine = view.getEngine();
        engine.getLoadWorker().stateProperty().addListener((obs, oldState, state) -> {
            if (state == Worker.State.SUCCEEDED) {
                pageLoaded();
            }
        });
        fontSize.addListener((obs, oldSize, size) -> applyFontSize());
        engine.loadContent(read("ace.html"));
    }

    private static String read(String resource) {
        try (InputStream in = AceEditor.class.getResourceAsStream(resource)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void pageLoaded() {
        for (String script : SCRIPTS) {
            engine.executeScript(read(ACE_SCRIPTS + script));
        }
        window = (JSObject) engine.executeScript("window");
        window.setMember("java", bridge);
        window.call("init");
        editor = (JSObject) window.getMember("editor");
        window.call("setMode", typeMode);
        applyFontSize();
        if (pendingText != null) {
            setTextContent(pendingText);
            pendingText = null;
        }
    }

    private void applyFontSize() {
        if (window != null) {
            window.call("setFontSize", fontSize.get());
        }
    }

    @Override
    public EventStream<CHANGE> changeEvents() {
        return changes;
    }

    /**
     * Replaces the text and clears the undo history, so undo cannot empty a freshly opened file.
     */
    @Override
    public void setTextContent(String text) {
        if (editor == null) {
            pendingText = text;
            return;
        }
        window.call("setText", text);
    }

    @Override
    public String getTextContent() {
        if (editor == null) {
            return pendingText == null ? "" : pendingText;
        }
        return (String) editor.call("getValue");
    }

    @Override
    public String getSelectedContent() {
        if (editor == null) {
            return "";
        }
        return (String) editor.call("getSelectedText");
    }

    @Override
    public String getTypeMode() {
        return typeMode;
    }

    /**
     * The type is an Ace mode name, "yaml" for ace/mode/yaml.
     */
    @Override
    public void setTypeMode(String type) {
        typeMode = type;
        if (window != null) {
            window.call("setMode", type);
        }
    }

    @Override
    public String[] getSupportedTypedModes() {
        return MODES.clone();
    }

    @Override
    public Node getEditorControl() {
        return view;
    }

    @Override
    public ObservableBooleanValue undoAvailableProperty() {
        return undoAvailable.getReadOnlyProperty();
    }

    @Override
    public boolean isUndoAvailable() {
        return undoAvailable.get();
    }

    @Override
    public ObservableBooleanValue redoAvailableProperty() {
        return redoAvailable.getReadOnlyProperty();
    }

    @Override
    public boolean isRedoAvailable() {
        return redoAvailable.get();
    }

    @Override
    public void doUndo() {
        editor.call("undo");
    }

    @Override
    public void doRedo() {
        editor.call("redo");
    }

    /**
     * Copy, cut and paste go through the system clipboard.
     */
    @Override
    public void doCopy() {
        ClipboardContent content = new ClipboardContent();
        content.putString(getSelectedContent());
        Clipboard.getSystemClipboard().setContent(content);
    }

    @Override
    public void doCut() {
        doCopy();
        editor.call("insert", "");
    }

    @Override
    public void doPaste() {
        String text = Clipboard.getSystemClipboard().getString();
        if (text != null) {
            editor.call("insert", text);
        }
    }

    /**
     * The editor's font size follows the IDE's "Font size" setting.
     */
    @Override
    public void registerPreferences(Supplier<Preferences> prefs) {
        fontSize.bind(prefs.get().fontSizePropertyProperty());
    }

    @Override
    public void unregisterPreferences() {
        fontSize.unbind();
    }

    /**
     * Called by the page on every change of the text; public so that the page can reach it.
     */
    public class Bridge {
        public void changed() {
            undoAvailable.set(Boolean.TRUE.equals(engine.executeScript("editor.session.getUndoManager().hasUndo()")));
            redoAvailable.set(Boolean.TRUE.equals(engine.executeScript("editor.session.getUndoManager().hasRedo()")));
            changes.push(CHANGE.CONTENT);
        }
    }
}
