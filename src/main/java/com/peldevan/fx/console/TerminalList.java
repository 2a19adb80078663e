/*
 * Displays out and error messages as rows of a ListView, capped at logSize entries with the oldest
 * dropped first. out and error store each message as a string tagged with STD: or ERR:, and
 * LineCell reads that tag back to choose the err or std pseudo-class before drawing the text
 * without it. Additions go through Platform.runLater and scroll to the newest row when scrollToEnd
 * is set; getNode exposes the ListView for placing in a scene.
 */
package com.peldevan.fx.console;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.css.PseudoClass;
import javafx.scene.Node;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.MultipleSelectionModel;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;

/**
 * <p>Terminal list</p>
 * <p>The {@link TerminalList} component that displays text logs of the out and error streams.</p>
 * <p>use {@link #out(String message)} to log out stream or {@link #error(String message)} for the error stream</p>
 */
public class TerminalList implements ITerminal {

    /**
     * Initial value of logSize.
     */
    private static final int DEFAULT_LOG_SIZE = 1000;

    ListView<String> list = new ListView<>();
    /**
     * Read by printText's cap check when the posted task runs.
     */
    IntegerProperty logSize = new SimpleIntegerProperty(DEFAULT_LOG_SIZE);
    private BooleanProperty scrollToEnd = new SimpleBooleanProperty(true);

    /**
     * The constant names form the tag prefix; both have three letters, so STD: and ERR: are four
     * characters long, which LineCell relies on when it strips the tag.
     */
    enum PSEUDO_STYLE {
        STD, ERR;
    }

    /**
     * The constructor.
     */
    public TerminalList() {
        super();
        this.list.getStyleClass().add("terminal");
        this.list.setSelectionModel(new NoSelectionModel<>());
        this.list.setCellFactory(view -> new LineCell());
        // Resolves flow-style.css in this class's package; if the resource is missing, getResource
        // returns null and the constructor throws.
        String styleSheetPath = TerminalList.class.getResource("flow-style.css").toExternalForm();
        this.list.getStylesheets().add(styleSheetPath);
        this.list.setFocusTraversable(false);
    }

    /**
     * Print message to the out stream.
     *
     * @param message
     */
    @Override
    public void out(String message) {
        // Concatenating the enum uses its name, so hi is stored as STD:hi.
        printText(PSEUDO_STYLE.STD + ":" + message);
    }

    /**
     * Print message to the error stream.
     *
     * @param message
     */
    @Override
    public void error(String message) {
        printText(PSEUDO_STYLE.ERR + ":" + message);
    }

    /**
     * Cap and scroll as in LoggerControl.log: with logSize 1000 and a full list, index 0 is
     * removed before the add.
     */
    private void printText(String message) {
        Platform.runLater(() -> {
            if (list.getItems().size() >= logSize.get()) {
                list.getItems().remove(0);
            }
            list.getItems().add(message);
            if (scrollToEnd.get()) {
                this.list.scrollTo(list.getItems().size() - 1);
            }
        });
    }

    /**
     * Clean the terminal
     */
    @Override
    public void clean() {
        // Clears at once on the calling thread, unlike out and error, which post their changes.
        this.list.getItems().clear();
    }

    @Override
    public Node getNode() {
        return this.list;
    }

    /**
     * Appends each stored string with its tag and a trailing newline, so two entries give STD:a,
     * newline, ERR:b, newline.
     */
    public String getTextContent() {
        StringBuilder r = new StringBuilder();
        for (String s : this.list.getItems()) {
            r.append(s + "\n");
        }
        return r.toString();
    }

    @Override
    public boolean isScrollToEnd() {
        return this.scrollToEnd.get();
    }

    @Override
    public BooleanProperty scrollToEndProperty() {
        return this.scrollToEnd;
    }

    @Override
    public void setScrollToEnd(boolean enabled) {
        this.scrollToEnd.set(enabled);
    }

    @Override
    public int getLogSize(){
        return logSize.get();
    }

    @Override
    public IntegerProperty logSizeProperty(){
        return this.logSize;
    }

    /**
     * The list cell component
     */
    public final class LineCell extends ListCell<String> {
        private final PseudoClass PSEUDO_MULTI_LINE = PseudoClass.getPseudoClass("multi");
        private final PseudoClass PSEUDO_STD_LINE = PseudoClass.getPseudoClass("std");
        private final PseudoClass PSEUDO_ERR_LINE = PseudoClass.getPseudoClass("err");

        @Override
        protected void updateItem(String item, boolean empty) {
            super.updateItem(item, empty);
            if (empty) {
                setGraphic(null);
            } else {
                // strip the "STD:" / "ERR:" prefix
                Text text = new Text(item.substring(4));
                text.getStyleClass().add("terminal-text");

                TextFlow flow = new TextFlow(text);
                flow.getStyleClass().add("terminal-line");

                // Checks the whole stored string; the tag holds no newline, so only the message's
                // own line breaks count.
                if (item.contains("\n")) flow.pseudoClassStateChanged(PSEUDO_MULTI_LINE, true);
                // Any item not tagged ERR is drawn with the std pseudo-class.
                if (item.startsWith(PSEUDO_STYLE.ERR.name())) {
                    text.pseudoClassStateChanged(PSEUDO_ERR_LINE, true);
                } else {
                    text.pseudoClassStateChanged(PSEUDO_STD_LINE, true);
                }
                setGraphic(flow);
            }
        }
    }

    /**
     * The no selection model for the terminal style list.
     */
    public class NoSelectionModel<T> extends MultipleSelectionModel<T> {
        /**
         * Nothing is ever selected here, and select and clear calls do nothing, so rows are never
         * highlighted.
         */
        @Override
        public ObservableList<Integer> getSelectedIndices() {
            return FXCollections.emptyObservableList();
        }

        @Override
        public ObservableList<T> getSelectedItems() {
            return FXCollections.emptyObservableList();
        }

        @Override
        public void selectIndices(int i, int... ints) {
        }

        @Override
        public void selectAll() {
        }

        @Override
        public void selectFirst() {
        }

        @Override
        public void selectLast() {
        }

        @Override
        public void clearAndSelect(int i) {
        }

        @Override
        public void select(int i) {
        }

        @Override
        public void select(T o) {
        }

        @Override
        public void clearSelection(int i) {
        }

        @Override
        public void clearSelection() {
        }

        @Override
        public boolean isSelected(int i) {
            return false;
        }

        @Override
        public boolean isEmpty() {
            return true;
        }

        @Override
        public void selectPrevious() {
        }

        @Override
        public void selectNext() {
        }
    }
}
