/*
 * Restores the split pane's first divider from preferences, 0.32 if unset, and saves every later
 * position.
 */
package com.peldevan.vs.ui.power;

import com.peldevan.core.config.preferences.IPrefNode;
import com.peldevan.core.scope.AppScope;

import javafx.fxml.FXML;
import javafx.scene.control.SplitPane;

public class PowerPerspective {

    @FXML
    private SplitPane splitPane;

    @FXML
    void initialize() {
        IPrefNode prefs = AppScope.get(IPrefNode.class);
        splitPane.setDividerPosition(0, prefs.get("workbench.powerview.DividerPosition", 0.32));
        SplitPane.Divider divider = splitPane.getDividers().get(0);
        // Each divider move writes its new position under the same key read above.
        divider.positionProperty().addListener((observable, oldValue, newValue) -> {
            prefs.put("workbench.powerview.DividerPosition",newValue.doubleValue());
        });

    }

}
