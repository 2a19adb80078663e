/*
 * Declares 150 by 150 tile sizing, title and value text colours, a shared Random, and timer state
 * for a stack pane injected as graph1; initialize performs no work after injection.
 */
package demo.workbench;

import java.util.Random;

import javafx.animation.AnimationTimer;
import javafx.fxml.FXML;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;

public class UtilityView {

    private static final Random RND = new Random();
    private static final double TILE_WIDTH = 150;
    private static final double TILE_HEIGHT = 150;
    private long lastTimerCall;
    private AnimationTimer timer;

    private static final Color BACKGROUND_COLOR  = Color.TRANSPARENT;
    private static final Color TEXT_COLOR_TITLE  = Color.rgb(106, 107, 108);
    private static final Color TEXT_COLOR_VALUE  = Color.rgb(14, 111, 208);

    @FXML
    private StackPane graph1;

    @FXML
    void initialize() {
    }

}
