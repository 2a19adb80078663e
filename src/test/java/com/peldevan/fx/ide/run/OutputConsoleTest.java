/*
 * Drives the output console on the JavaFX thread. Lines sent to a running content's standard and
 * error consumers appear in the console's list with STD: and ERR: prefixes, can be copied to the
 * system clipboard, and are removed by clearing.
 */
package com.peldevan.fx.ide.run;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.peldevan.core.config.preferences.PreferencesFactory;
import com.peldevan.fx.ide.Fx;
import com.peldevan.fx.ide.Preferences;

import java.util.List;

import javafx.scene.control.ListView;
import javafx.scene.input.Clipboard;

import org.junit.jupiter.api.Test;

class OutputConsoleTest {

    @Test
    void showsRunOutputCopiesAndClears() throws Exception {
        // Points the preferences folder under target, so preferences made by the console are kept
        // there.
        System.setProperty(PreferencesFactory.SYSTEM_PROPERTY_DEV_DIR, "target/ide-test-prefs/console");
        OutputConsole console = Fx.call(() -> new OutputConsole(Preferences::new));
        @SuppressWarnings("unchecked")
        ListView<String> lines = (ListView<String>) console.lookup(".terminal");
        RunningContent rc = console.createRunningContent();
        rc.getStdOut().accept("out line");
        rc.getErrOut().accept("error line");
        // The test waits until the list holds both prefixed lines in order instead of checking it
        // once.
        Fx.await(() -> lines.getItems().equals(List.of("STD:out line", "ERR:error line")));

        Fx.run(() -> console.copyToClipboard(null));
        // The clipboard is read on the FX thread; the copied text must hold both lines.
        String copied = Fx.call(() -> Clipboard.getSystemClipboard().getString());
        assertTrue(copied.contains("out line") && copied.contains("error line"), copied);

        Fx.run(() -> console.clear(null));
        assertTrue(lines.getItems().isEmpty());

    }
}
