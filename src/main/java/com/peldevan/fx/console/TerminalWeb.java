/*
 * Renders out and error messages in a WebView by calling script functions (append, replace,
 * setFontSize) on the page loaded from terminal.html. The page is read on a background thread and
 * loaded on the application thread; until the load worker reports SUCCEEDED, append queues its
 * scripts in pending, and the load listener then runs them in order, sets pageLoaded and releases
 * the loaded latch. pending and pageLoaded are read and written only while holding the instance
 * lock, so no message can enter the queue after it has been flushed. Messages are HTML-escaped,
 * line breaks become br tags, and the result is escaped for a single-quoted script literal.
 */
package com.peldevan.fx.console;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Worker;
import javafx.scene.Node;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;

/**
 * Terminal is an embedded HTML implementation.
 */
public class TerminalWeb implements ITerminal {

    private static final String STYLE_OUT = "out";
    private static final String STYLE_ERROR = "Err";

    private WebView view;
    private WebEngine engine;
    /**
     * Released by the load listener and awaited by loadInitPage, which replaces it before posting
     * loadContent; because the listener reads the field when it fires, it counts down the latch
     * being awaited.
     */
    CountDownLatch loaded = new CountDownLatch(1);

    /**
     * Scripts posted before the page has loaded; run once it has. Guarded by this.
     */
    private final List<Runnable> pending = new ArrayList<>();
    private boolean pageLoaded;

    /**
     * Pushed to the page once it has loaded and again on each later change.
     */
    private IntegerProperty fontSize = new SimpleIntegerProperty(12);
    private BooleanProperty scrollToEnd = new SimpleBooleanProperty(true);

    /**
     * Shared by all instances: each loading thread holds it until its page has loaded, so pages
     * load one at a time.
     */
    static final Object loadinSync = new Object();

    public TerminalWeb() {
        this.view = new WebView();
        this.engine = view.getEngine();
        this.engine.getLoadWorker().stateProperty().addListener(new ChangeListener<Worker.State>() {

            @Override
            public void changed(ObservableValue<? extends Worker.State> observable, Worker.State oldValue, Worker.State newValue) {
                // Other states are ignored; only a successful load flushes the queue.
                if (engine.getLoadWorker().getState() == Worker.State.SUCCEEDED) {
                    _setFontSize(fontSize.get());
                    // Registered only after the load, so font changes reach the page only once its
                    // setFontSize function exists.
                    fontSize.addListener((observable1, oldValue1, newValue1) ->
                            _setFontSize(newValue1.intValue())
                    );
                    synchronized (TerminalWeb.this) {
                        pageLoaded = true;
                        // Queued scripts run directly and in order, because load worker state
                        // changes are reported on the application thread.
                        pending.forEach(Runnable::run);
                        pending.clear();
                    }
                    loaded.countDown();
                }
            }
        });

        // Reading the resource and waiting for the page happen off the application thread, which
        // must stay free to process loadContent and fire the listener.
        Thread t = new Thread(() -> {
            try {
                loadInitPage();
            } catch (Exception e) {
                // Any failure, including a missing terminal.html, is logged, the page never loads,
                // and out and error keep queuing.
                LoggerFactory.getLogger(getClass()).error(e.getMessage(), e);
            }

        });
        t.start();
    }

    /**
     * Load the inital text.
     *
     * @throws Exception
     */
    private void loadInitPage() throws Exception {
        loaded = new CountDownLatch(1);
        InputStream in = TerminalWeb.class.getResourceAsStream("terminal.html");
        String html;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
            // Lines are rejoined with the platform line separator; the reader uses the default
            // charset.
            html = reader.lines().collect(Collectors.joining(System.lineSeparator()));
        }
        synchronized (loadinSync) {
            Platform.runLater(() -> {
                engine.loadContent(html);
            });
            try {
                // Blocks this background thread until the listener counts down; an interrupt ends
                // the wait early.
                loaded.await();
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Print message to the out stream.
     *
     * @param message
     */
    @Override
    public void out(String message) {
        append(message, STYLE_OUT);
    }

    /**
     * Print message to the error stream.
     *
     * @param message
     */
    @Override
    public void error(String message) {
        append(message, STYLE_ERROR);
    }

    private synchronized void append(String message, String style) {
        // Order matters. HTML-escape first, then turn line breaks into <br>, then escape for the
        // JS literal. Reversed, the inserted <br> would show as text. Example: "a<b" then newline
        // then "c" becomes a&lt;b<br>c.
        String formatted = escapeScript(escapeHtml(message).replaceAll("(?:\r\n|\r|\n)", "<br>"));
        // scrollToEnd is read when the script runs, so a queued message follows the setting in
        // force at load time.
        Runnable script = () -> engine.executeScript(
                "append('" + formatted + "', '" + style + "')"
                        + (scrollToEnd.get() ?
                        "\nwindow.scrollTo(0, document.body.scrollHeight);"
                        : "")
        );
        // Checked under the same lock that the load listener holds while flushing.
        if (pageLoaded) {
            Platform.runLater(script);
        } else {
            pending.add(script);
        }
    }

    /**
     * Escapes plain text for display as HTML content.
     */
    private static String escapeHtml(String text) {
        // Ampersand goes first; otherwise the ampersand in &lt; would be escaped again into
        // &amp;lt;.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    /**
     * Escapes text for use inside a single-quoted JavaScript string literal.
     */
    private static String escapeScript(String text) {
        // Backslash goes first, so the backslash added before a quote is not doubled again.
        return text.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\r", "\\r").replace("\n", "\\n");
    }

    /**
     * Gets terminal content in HTML format.
     *
     * @return the content HTML document of the terminal.
     */
    public synchronized String getContentHTML() {
        // Reads the inner HTML of the page element with id content.
        return (String) engine.executeScript("document.getElementById('content').innerHTML");
    }

    public synchronized String getTextContent() {
        return (String) engine.executeScript("document.getElementById('content').outerText");
    }

    /**
     * Content is escaped only for the script literal, so any HTML in it reaches the page's replace
     * function unchanged.
     */
    public synchronized void replaceContentTHML(String content) {
        engine.executeScript(
                "replace('" + escapeScript(content) + "')"
        );
    }

    private synchronized void _setFontSize(int size) {
        // The size is sent as a quoted string: 12 becomes setFontSize('12').
        engine.executeScript(
                "setFontSize('" + size + "')"
        );
    }

    public int getFontSize() {
        return fontSize.get();
    }

    public IntegerProperty fontSizeProperty() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize.set(fontSize);
    }

    @Override
    public boolean isScrollToEnd() {
        return scrollToEnd.get();
    }

    @Override
    public BooleanProperty scrollToEndProperty() {
        return scrollToEnd;
    }

    @Override
    public void setScrollToEnd(boolean enabled) {
        this.scrollToEnd.set(enabled);
    }

    @Override
    public int getLogSize(){
        throw new UnsupportedOperationException("Not Yet Implemented");
    }

    @Override
    public IntegerProperty logSizeProperty(){
        throw new UnsupportedOperationException("Not Yet Implemented");
    }

    /**
     * Clean the terminal
     */
    @Override
    public synchronized void clean() {
        // Before the load nothing is on screen, so clearing means dropping the queued messages.
        if (!pageLoaded) {
            pending.clear();
            return;
        }
        // Empties the text of the page element with id content.
        Element pre = engine.getDocument().getElementById("content");
        pre.setTextContent("");
    }

    @Override
    public Node getNode() {
        // The WebView to place in a scene.
        return this.view;
    }
}
