package com.peldevan.appfx.controls;

import static com.peldevan.appfx.FxTestSupport.onFx;
import static org.junit.jupiter.api.Assertions.*;

import javafx.scene.Scene;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;

import org.junit.jupiter.api.Test;

class ControlsTest {

    @Test
    void controlsLoadTheirStylesAndRichLabelGetsItsSkin() throws Exception {
        onFx(() -> {
            RichLabel label = new RichLabel("E(<1/T/>)");
            BitsValueField bits = new BitsValueField();
            VBox root = new VBox(label, bits, new GroupPane(), new DocumentPage());
            new Scene(root).getRoot().applyCss();

            // the skin comes from RichLabel.css alone
            RichLabelSkin skin = (RichLabelSkin) label.getSkin();
            assertEquals(3, skin.getChildren().size());
            assertEquals("T", ((Text) skin.getChildren().get(1)).getText());
            label.setText("V");
            assertEquals("V", ((Text) skin.getChildren().get(0)).getText());

            bits.setValue(5);
            assertTrue(bits.bitFields.get(0).getValue());
            assertFalse(bits.bitFields.get(1).getValue());
            return null;
        });
    }
}
