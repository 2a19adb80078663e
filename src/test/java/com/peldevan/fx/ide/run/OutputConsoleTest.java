package com.peldevan.fx.ide.run;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.peldevan.fx.ide.Fx;

import java.util.List;

import javafx.scene.control.ListView;
import javafx.scene.input.Clipboard;

import org.junit.jupiter.api.Test;

class OutputConsoleTest {

    @Test
    void showsRunOutputCopiesAndClears() throws Exception {
        OutputConsole console = Fx.call(() -> new OutputConsole(() -> null));
        @SuppressWarnings("unchecked")
        ListView<String> lines = (ListView<String>) console.lookup(".terminal");
        RunningContent rc = console.createRunningContent();
        rc.getStdOut().accept("out line");
        rc.getErrOut().accept("error line");
        Fx.await(() -> lines.getItems().equals(List.of("STD:out line", "ERR:error line")));

        Fx.run(() -> console.copyToClipboard(null));
        String copied = Fx.call(() -> Clipboard.getSystemClipboard().getString());
        assertTrue(copied.contains("out line") && copied.contains("error line"), copied);

        Fx.run(() -> console.clear(null));
        assertTrue(lines.getItems().isEmpty());

    }
}
