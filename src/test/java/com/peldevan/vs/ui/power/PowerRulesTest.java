/*
 * Checks two power-view rules. The model's colour pool yields 21 distinct colours in a fixed
 * order, is empty after that, and hands out a returned colour next. DeviceView turns a parameter
 * key into a styled row label, built on the FX thread.
 */
package com.peldevan.vs.ui.power;

import static org.junit.jupiter.api.Assertions.*;

import com.peldevan.appfx.FxTestSupport;
import com.peldevan.io.connectors.ConnectorService;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import javafx.scene.control.Label;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;

import org.junit.jupiter.api.Test;

class PowerRulesTest {

    @Test
    void theColourPoolHandsOutItsColoursInOrderAndTakesThemBack() {
        PowerModel model = new PowerModel(new ConnectorService(), null, null);
        List<Paint> taken = new ArrayList<>();
        // Taking 21 and matching the count of a set of them shows that no colour repeats; the 22nd
        // take returning null below shows the pool holds exactly 21.
        for (int i = 0; i < 21; i++) taken.add(model.colorList.takeNext());
        assertEquals(21, new LinkedHashSet<>(taken).size());
        assertEquals(List.of(Color.valueOf("#ff8c00"), Color.valueOf("#ffd700")), taken.subList(0, 2));
        assertNull(model.colorList.takeNext());
        // Once the pool has run dry, giving back the sixth colour makes it the next one taken.
        model.colorList.back(taken.get(5));
        assertEquals(taken.get(5), model.colorList.takeNext());
    }

    @Test
    void deviceViewContentKeysPickTheirRows() throws Exception {
        List<String> rows = FxTestSupport.onFx(() -> {
            DeviceView view = new DeviceView();
            List<String> texts = new ArrayList<>();
            // An H1 prefix or an H2 segment picks a heading class and keeps the last segment as
            // the text; a key of neither form gets an ERROR prefix and only the plain label class.
            for (String key : new String[]{"H1.Output", "Output.H2.1.Voltage", "Output.strange"}) {
                Label row = (Label) view.wrapParamStringNode(key).getNode();
                texts.add(row.getText() + "|" + String.join(",", row.getStyleClass()));
            }
            return texts;
        });
        assertEquals(List.of("Output|label,title-h1", "Voltage|label,title-h2", "ERROR: Output.strange|label"), rows);
    }
}
