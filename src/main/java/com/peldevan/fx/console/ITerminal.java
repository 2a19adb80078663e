/*
 * Contract shared by the log displays: out and error add a line, clean empties the display, and
 * getNode returns the node to place in a scene.
 */
package com.peldevan.fx.console;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.scene.Node;

/**
 * A terminal interface
 */
public interface ITerminal {

    void out(String message);

    void error(String message);

    void clean();

    Node getNode();

    boolean isScrollToEnd();

    BooleanProperty scrollToEndProperty();

    void setScrollToEnd(boolean enabled);

    int getLogSize();

    IntegerProperty logSizeProperty();

}
