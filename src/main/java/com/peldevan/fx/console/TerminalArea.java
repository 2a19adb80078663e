/*
 * Shows out and error messages in a plain TextArea, each followed by the platform line separator;
 * the two streams look the same here.
 */
package com.peldevan.fx.console;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.scene.Node;
import javafx.scene.control.TextArea;

public class TerminalArea extends TextArea implements ITerminal {

    @Override
    public void out(String message) {
        this.appendText(message + System.lineSeparator());
    }

    @Override
    public void error(String message) {
        this.appendText(message + System.lineSeparator());
    }

    @Override
    public void clean() {
        this.setText("");
    }

    @Override
    public Node getNode() {
        return this;
    }

    @Override
    public boolean isScrollToEnd() {
        // Always reports no auto-scroll, setScrollToEnd ignores its argument, and both log size
        // methods throw UnsupportedOperationException.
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
