/*
 * Checks three controls on the JavaFX thread. A RichLabel must get its skin from its stylesheet
 * and rebuild its Text nodes when the text changes. A BitsValueField must spread a number over its
 * bit fields. Escape in a number spinner under a comma-decimal locale must leave the value alone.
 */
package com.peldevan.appfx.controls;

import static com.peldevan.appfx.FxTestSupport.onFx;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Locale;

import javafx.scene.Scene;
import javafx.scene.control.Spinner;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;

import org.junit.jupiter.api.Test;

class ControlsTest {

    @Test
    void controlsLoadTheirStylesAndRichLabelGetsItsSkin() throws Exception {
        onFx(() -> {
            // The text splits into three tokens, "E(", the styled "T" and ")", which gives three
            // Text children with "T" in the middle.
            RichLabel label = new RichLabel("E(<1/T/>)");
            BitsValueField bits = new BitsValueField();
            VBox root = new VBox(label, bits, new GroupPane(), new DocumentPage());
            // The nodes must sit in a Scene and have CSS applied before getSkin() returns a skin;
            // without this, the calls below would fail on a null skin.
            new Scene(root).getRoot().applyCss();

            // the skin comes from RichLabel.css alone
            RichLabelSkin skin = (RichLabelSkin) label.getSkin();
            assertEquals(3, skin.getChildren().size());
            assertEquals("T", ((Text) skin.getChildren().get(1)).getText());
            label.setText("V");
            assertEquals("V", ((Text) skin.getChildren().get(0)).getText());

            // 5 is binary 101, so bit 0 is set and bit 1 is clear.
            bits.setValue(5);
            assertTrue(bits.bitFields.get(0).getValue());
            assertFalse(bits.bitFields.get(1).getValue());
            return null;
        });
    }

    @Test
    void numberSpinnerEscapeKeepsTheValueInACommaLocale() throws Exception {
        Locale saved = Locale.getDefault();
        // In this locale the decimal separator is a comma, so the editor shows 3.2 as "3,2".
        Locale.setDefault(Locale.GERMANY);
        try {
            onFx(() -> {
                Spinner<Double> spinner = NumberFieldUtil.createNumberSpinner(0.0, 14.0, 3.2, 0.001);
                spinner.getEditor().setText("5");
                // Escape drops the typed text; Enter then commits what the editor shows
                spinner.fireEvent(new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.ESCAPE, false, false, false, false));
                spinner.fireEvent(new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.ENTER, false, false, false, false));
                assertEquals(3.2, spinner.getValue());
                return null;
            });
        } finally {
            // Restored so that later tests in the same JVM see the usual default.
            Locale.setDefault(saved);
        }
    }
}
