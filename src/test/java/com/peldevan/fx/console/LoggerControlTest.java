/*
 * Tests LoggerControl and TerminalList, two log views that cap how many entries they keep. The
 * logger's tool buttons are reached by position in its first VBox child and fired on the JavaFX
 * thread. Log calls are made from the test thread, so their effect is polled for with Fx.await
 * rather than asserted at once.
 */
package com.peldevan.fx.console;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.peldevan.fx.ide.Fx;

import java.util.List;

import javafx.scene.control.ButtonBase;
import javafx.scene.input.Clipboard;
import javafx.scene.layout.VBox;

import org.junit.jupiter.api.Test;

class LoggerControlTest {

    @Test
    void capsFiltersCopiesAndClears() throws Exception {
        LoggerControl<Integer> logger = Fx.call(LoggerControl::new);
        // By the assertions below, tool 0 clears, tool 2 copies, and tool 3 is the filter button.
        List<javafx.scene.Node> tools = ((VBox) logger.getChildren().get(0)).getChildren();
        // Cap 3: of the even numbers 0..10 that pass the predicate, only 6, 8 and 10 remain.
        logger.logSize.set(3);
        logger.setFormatter(i -> "#" + i);
        // the predicate drops odd numbers before they are stored
        logger.setFilterPredicate(i -> i % 2 == 0);
        for (int i = 0; i <= 10; i++) {
            logger.log(i);
        }
        // the oldest entries go once the cap is reached
        Fx.await(() -> logger.logs.getItems().equals(List.of(6, 8, 10)));

        // Copy writes each formatted entry to the system clipboard followed by a line separator,
        // the last one included.
        Fx.run(() -> ((ButtonBase) tools.get(2)).fire());
        String sep = System.lineSeparator();
        assertEquals("#6" + sep + "#8" + sep + "#10" + sep, Fx.call(() -> Clipboard.getSystemClipboard().getString()));

        // the filter button shows once names are given; checking a name makes it active
        assertFalse(tools.get(3).isVisible());
        Fx.run(() -> {
            logger.setFilter("REQ", "READ", "MONITOR");
            // A name not given to setFilter, like unknown, has no effect; READ is checked and then
            // unchecked, which leaves only MONITOR active.
            logger.setFiltersActive(true, "MONITOR", "READ", "unknown");
            logger.setFiltersActive(false, "READ");
        });
        assertTrue(tools.get(3).isVisible());
        assertEquals(List.of("MONITOR"), logger.activeFilters());

        // Tool 0 empties the stored entries.
        Fx.run(() -> ((ButtonBase) tools.get(0)).fire());
        assertTrue(logger.logs.getItems().isEmpty());
    }

    @Test
    void terminalListTagsLinesAndCaps() throws Exception {
        TerminalList terminal = Fx.call(TerminalList::new);
        // Cap 2: three lines keep only the last two; out lines get the STD: prefix and error lines
        // ERR:.
        terminal.logSizeProperty().set(2);
        terminal.out("a");
        terminal.error("b");
        terminal.out("c");
        Fx.await(() -> terminal.list.getItems().equals(List.of("ERR:b", "STD:c")));
        Fx.run(terminal::clean);
        assertEquals("", terminal.getTextContent());
    }
}
