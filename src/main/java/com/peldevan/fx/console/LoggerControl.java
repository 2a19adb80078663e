/*
 * Shows a capped, scrolling list of log entries of any type T beside a column of tool buttons for
 * clearing, auto-scrolling, copying and filtering. Callers plug in three functions: a predicate
 * that decides whether log keeps an entry, a formatter that turns an entry into text for both
 * display and the clipboard, and a style function that picks the pseudo-class of each line. log
 * tests the predicate on the calling thread, then posts the list change to the JavaFX application
 * thread with Platform.runLater. The filter pop-over's check boxes are built by setFilter and only
 * keep activeFilters in step; they do not feed the predicate.
 */
package com.peldevan.fx.console;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXCheckBox;
import com.jfoenix.controls.JFXToggleNode;

import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.css.PseudoClass;
import javafx.scene.Node;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.MultipleSelectionModel;
import javafx.scene.control.Tooltip;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;

import org.controlsfx.control.PopOver;
import org.kordamp.ikonli.javafx.FontIcon;

/**
 * <p>Logger control</p>
 * <p>The {@link LoggerControl} component that is able to display log logs of generic type T.</p>
 *
 * <p>You can set the style and the format of each log log with methods {@link #setStyle(Function)} ans {@link #setFormatter(Function)}
 * You can ten log by using method {@link #log(Object)}</p>
 */
public class LoggerControl<T> extends HBox {

    /**
     * Set on a line's TextFlow when its formatted text holds a newline, so the stylesheet can lay
     * out multi-line entries differently.
     */
    private static final PseudoClass PSEUDO_MULTI_LINE = PseudoClass.getPseudoClass("multi");
    /**
     * Public so a style function passed to setStyle can return it; the default style function
     * gives every entry this pseudo-class.
     */
    public static final PseudoClass PSEUDO_STD_LINE = PseudoClass.getPseudoClass("std");
    public static final PseudoClass PSEUDO_ERR_LINE = PseudoClass.getPseudoClass("err");
    /**
     * Initial value of logSize: the list keeps at most this many entries, dropping the oldest
     * first.
     */
    private static final int DEFAULT_LOG_SIZE = 1000;

    ListView<T> logs = new ListView<>();
    /**
     * Names offered in the filter pop-over, replaced as a whole by setFilter.
     */
    ObservableList<String> filters = FXCollections.observableArrayList();
    /**
     * Names whose check box is ticked, kept in step by the listeners from createFilterView: a name
     * is added on tick and its first occurrence removed on untick.
     */
    ObservableList<String> activeFilters = FXCollections.observableArrayList();
    /**
     * Upper bound on entries; log removes one oldest item per call once the size has reached it,
     * so lowering the bound later shrinks the list by only one entry per new log.
     */
    IntegerProperty logSize = new SimpleIntegerProperty(DEFAULT_LOG_SIZE);
    /**
     * Bound to the scroll toggle in the constructor, so it follows the button; being bound, it
     * cannot be set directly.
     */
    private BooleanProperty scrollToEnd = new SimpleBooleanProperty(true);
    /**
     * The default accepts every entry.
     */
    private Predicate<T> filterPredicate = o -> {
        return true;
    };
    /**
     * Used both for the rendered cell text and for the clipboard text, so the two match.
     */
    private Function<T, String> formatter = o -> o.toString();
    private Function<T, PseudoClass> style = o -> PSEUDO_STD_LINE;

    /**
     * Created by createPopOver during construction; setFilter, refreshFilterContent and
     * setFiltersActive all use it and expect its children to be JFXCheckBox instances.
     */
    VBox filterContent;
    JFXButton filter;

    /**
     * The constructor.
     */
    public LoggerControl() {
        super();

        this.getStyleClass().add("v-logger");

        this.logs.getStyleClass().add("terminal");
        // A model that selects nothing, so clicking a line never highlights it.
        this.logs.setSelectionModel(new NoSelectionModel<>());
        // Every row is drawn by LineCell, which applies formatter and style.
        this.logs.setCellFactory(view -> new LineCell());
        this.logs.setFocusTraversable(false);

        JFXButton clear = new JFXButton();
        clear.setGraphic(new FontIcon("fa-trash-o"));
        clear.setTooltip(new Tooltip("Clear all"));
        // Clears directly, ignoring logSize and the filters; as an action handler it runs on the
        // application thread.
        clear.setOnAction(event -> this.logs.getItems().clear());

        JFXToggleNode scrollToEnd = new JFXToggleNode();
        scrollToEnd.setGraphic(new FontIcon("fa-paperclip"));
        scrollToEnd.setTooltip(new Tooltip("Scroll to end"));
        // Selected before binding, so scrollToEnd keeps its initial true once the bind takes the
        // toggle's value.
        scrollToEnd.setSelected(true);
        this.scrollToEnd.bind(scrollToEnd.selectedProperty());

        this.filter = new JFXButton();
        filter.setGraphic(new FontIcon("fa-filter"));
        filter.setTooltip(new Tooltip("Filter"));
        // createPopOver also creates filterContent, so it must run before any setFilter call;
        // doing it here in the constructor ensures that.
        PopOver popOver = createPopOver(filter);
        // A click shows the pop-over when it is hidden and hides it when it is showing.
        filter.setOnAction(event -> {
            if (!popOver.isShowing()) {
                popOver.show(this.filter);
            } else {
                popOver.hide();
            }
        });
        // Hidden until setFilter receives at least one name.
        filter.setVisible(false);

        JFXButton copy = new JFXButton();
        copy.setGraphic(new FontIcon("fa-clipboard"));
        copy.setTooltip(new Tooltip("Copy logs to clipboard"));
        copy.setOnAction(event -> {
            // Each entry is formatted and followed by the platform line separator, so entries a
            // and b copy as a, separator, b, separator.
            StringBuffer content = new StringBuffer();
            this.logs.getItems().forEach(o -> {
                content.append(this.formatter.apply(o) + System.lineSeparator());
            });
            Clipboard clipboard = Clipboard.getSystemClipboard();
            ClipboardContent cc = new ClipboardContent();
            cc.putString(content.toString());
            clipboard.setContent(cc);
        });

        // Tool column on the left; the list on the right takes all spare width.
        VBox logControl = new VBox(5, clear, scrollToEnd, copy, filter);
        logControl.getStyleClass().add("v-logger-tools");

        HBox.setHgrow(logs, Priority.ALWAYS);
        this.getChildren().addAll(logControl, logs);
    }


    /**
     * Print a log line in the log view.
     *
     * @param element the log element
     */
    public void log(T element) {

        // The predicate runs on the calling thread before any UI work, so rejected entries never
        // reach the list.
        if (!filterPredicate.test(element)) return;

        // Runnables posted with runLater run in the order they were posted, so calls from one
        // thread keep their order in the list.
        Platform.runLater(() -> {
            // Example: with logSize 1000 and 1000 entries shown, the entry at index 0 is removed
            // before the new one is added, leaving 1000.
            if (logs.getItems().size() >= logSize.get()) {
                logs.getItems().remove(0);
            }
            logs.getItems().add(element);
            // Read when the posted task runs, not when log was called.
            if (scrollToEnd.get()) {
                this.logs.scrollTo(logs.getItems().size() - 1);
            }
        });
    }

    /**
     * Sets the available filters.
     *
     * @param filterNames
     */
    public void setFilter(String... filterNames) {
        // The check boxes are rebuilt from scratch, so earlier tick states are lost, while
        // activeFilters is not cleared here.
        filters.clear();
        filters.addAll(filterNames);
        refreshFilterContent();
        // An empty call hides the filter button again.
        if (filterNames.length > 0) {
            filter.setVisible(true);
        } else {
            filter.setVisible(false);
        }
    }

    private void refreshFilterContent() {
        filterContent.getChildren().clear();
        for (String name : filters) {
            filterContent.getChildren().add(createFilterView(name));
        }
    }

    /**
     * Returns the live list itself, so callers see later tick changes.
     */
    public List<String> activeFilters() {
        return this.activeFilters;
    }

    /**
     * Check/Uncheck filters by name
     *
     * @param selected
     * @param filterNames
     */
    public void setFiltersActive(boolean selected, String... filterNames) {
        // Ticks or unticks every check box whose text equals a given name, and the check box
        // listener then updates activeFilters; names with no check box are ignored, and setting a
        // box to its current state fires no change.
        for (String filterName : filterNames) {
            for (Node node : filterContent.getChildren()) {
                if (((JFXCheckBox) node).getText().equals(filterName)) {
                    ((JFXCheckBox) node).setSelected(selected);
                }
            }
        }
    }

    /**
     * Set the optional filter predicate to apply on the logs.
     *
     * @param predicate
     */
    public void setFilterPredicate(Predicate<T> predicate) {
        // Consulted only by log, so entries already shown are not filtered again.
        this.filterPredicate = predicate;
    }

    /**
     * Set the custom formatter of the logs
     *
     * @param formatter
     */
    public void setFormatter(Function<T, String> formatter) {
        // Read by LineCell and the copy button when they run; this setter does not itself redraw
        // the list.
        this.formatter = formatter;
    }

    /**
     * Set the style of the log elements.
     *
     * @param style
     */
    public void setStyle(Function<T, PseudoClass> style) {
        // The returned pseudo-class is switched on for each line's Text node.
        this.style = style;
    }

    private PopOver createPopOver(Node parent) {
        // Anchored to the filter button, cannot be detached, and shows a fixed title without a
        // close button.
        PopOver popOver = new PopOver(parent);
        popOver.setDetachable(false);
        popOver.setAutoFix(false);
        popOver.setHeaderAlwaysVisible(true);
        popOver.setCloseButtonEnabled(false);
        popOver.setTitle("Log filter");
        // Side effect: the check box container used by the filter methods is created here.
        filterContent = new VBox(5);
        popOver.setContentNode(filterContent);
        return popOver;
    }

    private JFXCheckBox createFilterView(String filterName) {
        final JFXCheckBox f = new JFXCheckBox(filterName);
        f.setFocusTraversable(false);
        // Keeps activeFilters in step with this box's tick state.
        f.selectedProperty().addListener((ChangeListener<Boolean>) (observable, oldValue, newValue) -> {
            if (newValue) {
                activeFilters.add(filterName);
            } else {
                activeFilters.remove(filterName);
            }

        });
        return f;
    }

    /**
     * The list cell component
     */
    public final class LineCell extends ListCell<T> {

        @Override
        protected void updateItem(T item, boolean empty) {
            // Cells are reused, so the empty branch drops the old graphic; the other branch builds
            // a fresh TextFlow each time, so pseudo-class states from a previous item never carry
            // over.
            super.updateItem(item, empty);
            if (empty) {
                setGraphic(null);
            } else {
                String itemTxt = formatter.apply(item);

                Text text = new Text(itemTxt);
                text.getStyleClass().add("terminal-text");

                TextFlow flow = new TextFlow(text);
                flow.getStyleClass().add("terminal-line");
                // Multi-line is judged on the formatted text: an entry formatted as a, newline, b
                // gets the multi pseudo-class on its flow.
                if (itemTxt.contains("\n")) flow.pseudoClassStateChanged(PSEUDO_MULTI_LINE, true);
                // The style pseudo-class goes on the Text, while multi goes on the TextFlow.
                text.pseudoClassStateChanged(style.apply(item), true);
                setGraphic(flow);
            }
        }
    }

    /**
     * The no selection model for the terminal style list.
     */
    public class NoSelectionModel<T> extends MultipleSelectionModel<T> {
        /**
         * Reports an empty selection and ignores every select and clear call, so the list never
         * shows a selected row.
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
        public void select(T t) {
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
