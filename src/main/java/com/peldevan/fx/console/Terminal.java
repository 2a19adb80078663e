package com.peldevan.fx.console;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.scene.Node;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;

/**<p>Terminal</p>
 *
 * <p>The {@link Terminal} component that displays text logs of the out and error streams.</p>
 * <p>use {@link #out(String message)} to log out stream or {@link #error(String message)} for the error stream</p>
 */
public class Terminal extends TextFlow implements ITerminal {

    private static final String STYLE_OUT = "";
    private static final String STYLE_ERROR = "\"-fx-text-fill: red;\"";

    /**
     * The constructor.
     */
    public Terminal() {
        super();
    }

    /**
     * Print message to the out stream.
     *
     * @param message
     */
    @Override
    public void out(String message) {
        // The Text is built on the caller's thread; only the change to the child list is posted to
        // the FX thread.
        Text text = new Text(message);
        text.setStyle(STYLE_OUT);
        Platform.runLater(() -> {
            // Each message is followed by its own separator node, so consecutive messages do not
            // run together.
            this.getChildren().addAll(text, new Text(System.lineSeparator()));
        });
    }

    /**
     * Print message to the error stream.
     *
     * @param message
     */
    @Override
    public void error(String message) {

        Text text = new Text(message);
        text.setStyle(STYLE_ERROR);
        Platform.runLater(() -> {
            this.getChildren().addAll(text, new Text(System.lineSeparator()));
        });
    }

    /**
     * Clean the terminal
     */
    @Override
    public void clean() {
        this.getChildren().clear();
    }

    @Override
    public Node getNode() {
        return this;
    }

    /**
     * Scroll-to-end is always reported off here, setScrollToEnd has no effect, and the property
     * accessor returns null.
     */
    @Override
    public boolean isScrollToEnd() {
        return false;
    }

    @Override
    public BooleanProperty scrollToEndProperty() {
        return null;
    }

    @Override
    public void setScrollToEnd(boolean enabled) {

    }

    @Override
    public int getLogSize(){
        throw new UnsupportedOperationException("Not Yet Implemented");
    }

    @Override
    public IntegerProperty logSizeProperty(){
        throw new UnsupportedOperationException("Not Yet Implemented");
    }
}
