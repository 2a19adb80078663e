package com.peldevan.fx.console;

import javafx.scene.Node;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

/**
 * Console view component. The Console view component contains a terminal component {@link com.peldevan.fx.console.ITerminal}
 */
public class ConsoleView extends VBox {

    private ITerminal output;

    public ConsoleView() {
        super();
        this.output = new TerminalList();
        // Lets the terminal node take all spare vertical height in the box; without it the node
        // keeps its preferred height.
        VBox.setVgrow(output.getNode(), Priority.ALWAYS);

        this.getChildren().addAll(output.getNode());
    }

    public ITerminal getOutput() {
        return output;
    }

}
