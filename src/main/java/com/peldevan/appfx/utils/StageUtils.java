/*
 * Restores a stage's last saved position, size and maximized state from a preference node, and
 * keeps saving them as the window changes. The build and install methods first size the scene or
 * stage from the stored scene.width and scene.height. They all then funnel into the
 * Rectangle-based addBoundsListener, which applies stored or default bounds and attaches a
 * BoundsListener. That listener debounces every move, resize and maximize change on its own
 * single-thread scheduler and writes the current values back on the FX thread. The preference node
 * is the shared state, so what the listener writes is what the next build reads.
 */
package com.peldevan.appfx.utils;

import com.peldevan.appfx.undecorate.BorderlessScene;
import com.peldevan.core.concurrent.NamedThreadBuilder;
import com.peldevan.core.concurrent.exceptions.handler.PoolUncaughtExceptionHandler;
import com.peldevan.core.config.preferences.IPrefNode;
import com.peldevan.core.config.preferences.PreferencesFactory;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.css.PseudoClass;
import javafx.geometry.Rectangle2D;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.shape.Rectangle;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import org.slf4j.LoggerFactory;

public class StageUtils {
    /**
     * This value is both the delay before a change is saved and the idle time after which the
     * saving thread may end.
     */
    private static final int UPDATE_PERIOD = 2; //seconds

    public static final PseudoClass FULL_SCREEN_PSEUDO_CLASS = PseudoClass.getPseudoClass("fullscreen");

    public static void addBoundsListener(Stage window, Rectangle defaultSize, String moduleName){
        // The preference node is looked up by module name through PreferencesFactory.
        addBoundsListener(window, defaultSize, PreferencesFactory.module(moduleName));
    }

    public static void addBoundsListener(Stage window, double defaultWidth, double defaultHeight, IPrefNode p){
        // An x and y of -1 mark "no default position". With nothing stored, the window is then
        // normally centered.
        addBoundsListener(window, new Rectangle(-1, -1, defaultWidth, defaultHeight), p);
    }

    public static void addBoundsListener(Stage window, IPrefNode p){
        // Every coordinate is -1, so there is no default position or size. Only stored values, if
        // any, are applied.
        addBoundsListener(window, new Rectangle(-1, -1, -1, -1), p);
    }


    /**
     * Buid Scene to invoke after scene root has been built and before staging
     */
    public static Scene buildScene(Stage stage, Parent root, double defaultWidth, double defaultHeight, IPrefNode p){
        // If both defaults are positive, the scene is sized from the stored scene size and falls
        // back to the defaults when nothing is stored. Otherwise the scene takes its size from the
        // root.
        Scene res = null;
        //set last used stage position and size
        if( defaultWidth > 0 && defaultHeight > 0 ) {
            //buid a scene from scene.preferecne size
            double width = p.get("scene.width", defaultWidth);
            double height = p.get("scene.height", defaultHeight);
            res = new Scene(root, width, height);
        }
        else {
            //leave the stage size depending on root size alone
            res = new Scene(root);
        }
        // The defaults are forwarded even when non-positive, and the listener code treats -1 as
        // "not given".
        addBoundsListener(stage, defaultWidth, defaultHeight, p);
        return res;
    }

    public static BorderlessScene buildBorderlessTransparentScene(Stage stage, Parent root, double defaultWidth, double defaultHeight, IPrefNode p){
        // Same as buildBorderlessScene, with StageStyle.TRANSPARENT.
        return buildBorderlessScene(stage, StageStyle.TRANSPARENT, root, defaultWidth, defaultHeight, p);
    }

    public static BorderlessScene buildBorderlessUndecoratedScene(Stage stage, Parent root, double defaultWidth, double defaultHeight, IPrefNode p){
        // Same as buildBorderlessScene, with StageStyle.UNDECORATED.
        return buildBorderlessScene(stage, StageStyle.UNDECORATED, root, defaultWidth, defaultHeight, p);
    }

    /**
     * Build borderless scene to invoke after scene root has been built and before staging
     */
    public static BorderlessScene buildBorderlessScene(Stage stage, StageStyle style, Parent root, double defaultWidth, double defaultHeight, IPrefNode p){
        // Follows the same sizing rule as buildScene but builds a BorderlessScene, which also
        // receives the stage and style.
        BorderlessScene res = null;
        //set last used stage position and size
        if( defaultWidth > 0 && defaultHeight > 0 ) {
            //buid a scene from scene.preferecne size
            double width = p.get("scene.width", defaultWidth);
            double height = p.get("scene.height", defaultHeight);
            res = new BorderlessScene(stage, width, height, style, root);
        }
        else {
            res = new BorderlessScene(stage, style, root);
        }
        addBoundsListener(stage, defaultWidth, defaultHeight, p);
        return res;
    }


    /**
     * This variant is for stages that get their scene elsewhere. It writes the stored scene size
     * onto the stage's own width and height, then attaches the same bounds restore and
     * persistence.
     */
    public static void installStage(Stage stage, double defaultWidth, double defaultHeight, IPrefNode p){
        //set last used stage position and size
        if( defaultWidth > 0 && defaultHeight > 0 ) {
            //buid a scene from scene.preferecne size
            double width = p.get("scene.width", defaultWidth);
            double height = p.get("scene.height", defaultHeight);
            stage.setWidth(width);
            stage.setHeight(height);
        }
        addBoundsListener(stage, defaultWidth, defaultHeight, p);
    }

    public static void addBoundsListener(Stage window, Rectangle defaultSize, IPrefNode p){

        //detect if maximized and set the flag
        if( p.exist("stage.maximized") && p.get("stage.maximized", false) ){
            // The maximized flag is applied before position and size are restored.
            window.setMaximized(true);
        }


        Rectangle initialPos = null;
        // The presence of stage.maximized marks a saved state. Each of the four bounds falls back
        // to its default value when its own key is missing.
        if (p.exist("stage.maximized")) {
            double x = p.get("stage.x", defaultSize.getX());
            double y = p.get("stage.y", defaultSize.getY());
            double width = p.get("stage.width", defaultSize.getWidth());
            double height = p.get("stage.height", defaultSize.getHeight());
            boolean maximized = p.get("stage.maximized", false);
            initialPos = new Rectangle(x, y, width, height);
        }
        else if( defaultSize != null ){
            // With nothing stored, the caller's default rectangle is used as is, including any -1
            // entries.
            initialPos = defaultSize;
        }

        if( initialPos != null ) {
            boolean mustValidatePosition = true;
            boolean resizable = window.isResizable();
            // The resizable flag is saved and forced to false while bounds are applied. It is put
            // back once they are set.
            window.setResizable(false);
            //detect monitor config and open on builded stage
            ObservableList<Screen> screens = Screen.getScreens();
            // The window counts as on-screen only if its top-left point lies within some screen's
            // bounds. If no screen matches, the stored position is ignored and the window is
            // centered. For example, -1,-1 on a single screen starting at 0,0 matches nothing, so
            // the window is centered.
            for (int i = 0; i < screens.size(); i++) {
                Rectangle2D screenBound = screens.get(i).getBounds();
                LoggerFactory.getLogger(window.getClass()).trace("Found display [" + i + "] > " + screenBound);
                if (screenBound.contains(initialPos.getX(), initialPos.getY())) {
                    LoggerFactory.getLogger(window.getClass()).trace("Dispaly Match [" + i + "]");
                    mustValidatePosition = false;
                    break;
                }
            }

            if (!mustValidatePosition) { //go on with current position
                if (initialPos.getX() == -1 && initialPos.getY() == -1) {
                    //set center
                    window.centerOnScreen();
                }
                window.setX(initialPos.getX());
                window.setY(initialPos.getY());
            } else {
                //relocate the window to main primary monitor
                window.centerOnScreen();
            }
            // A width or height of -1 is never applied. It is also skipped when min equals max,
            // since that dimension is fixed. For example, a default of 800x600 with no stored
            // state sets both values unless min and max are equal.
            if (resizable || initialPos.getWidth() != -1 || initialPos.getHeight() != -1) {
                if (initialPos.getWidth() != -1 && window.getMinWidth() != window.getMaxWidth()) { //if resizable
                    window.setWidth(initialPos.getWidth());
                }
                if (initialPos.getHeight() != -1 && window.getMinHeight() != window.getMaxHeight()) { //if resizable
                    window.setHeight(initialPos.getHeight());
                }
            }
            window.setResizable(resizable);

        }

        // Each call creates a new BoundsListener with its own executor. The listeners are added
        // and never removed here.
        BoundsListener boundsListener = new BoundsListener(window, p);
        //register listeners
        window.widthProperty().addListener(boundsListener.getNumberListener());
        // All four geometry properties share one listener, so any move or resize schedules the
        // same store task.
        window.heightProperty().addListener(boundsListener.getNumberListener());
        window.xProperty().addListener(boundsListener.getNumberListener());
        window.yProperty().addListener(boundsListener.getNumberListener());
        //maximize state hooked indipendently
        window.maximizedProperty().addListener(boundsListener.getBooleanListener());
    }


    /**
     * This class listen for changes on stage and schedule to store current value on preferences
     */
    private static class BoundsListener {
        /**
         * This is the name given to NamedThreadBuilder for the saving thread, together with the
         * pool's uncaught-exception handler.
         */
        public static final String BASE_NAME= "FXStage listener Slot ";
        /**
         * A scheduled pool's delay queue has no limit, so tasks are refused only after shutdown,
         * and DiscardPolicy then drops them silently.
         */
        private final ScheduledThreadPoolExecutor executor =
                new ScheduledThreadPoolExecutor(1,
                        new NamedThreadBuilder(new PoolUncaughtExceptionHandler(), BASE_NAME),
                        new ThreadPoolExecutor.DiscardPolicy());

        private final IPrefNode p;
        private final Stage window;
        private ChangeListener<Number> numberListener;
        private ChangeListener<Boolean> booleanListener;
        private Runnable storeTask;

        BoundsListener(Stage window, IPrefNode p) {
            this.p = p;
            this.window = window;
            // Letting the core thread time out after the update period means no thread stays alive
            // while no saves are pending.
            executor.setKeepAliveTime(UPDATE_PERIOD, TimeUnit.SECONDS);
            executor.allowCoreThreadTimeOut(true);
            storeTask = () -> {
                // This check debounces bursts of changes. A run finding another store still queued
                // does nothing, so only the last one writes. For example, changes at 0, 0.5 and
                // 1.0 seconds queue runs at 2.0, 2.5 and 3.0 seconds, and only the run at 3.0
                // finds the queue empty.
                if (executor.getQueue().size() < 1) {//do not overflow remeber only last change
                    // The stage is read and the preferences are written on the FX thread, not the
                    // scheduler thread, so stage state is only touched from the FX thread.
                    Platform.runLater(() -> {
                        this.p.put("stage.x", window.getX());
                        this.p.put("stage.y", window.getY());
                        // The scene size is stored only once a scene is attached. buildScene reads
                        // it back from this node.
                        if( window.getScene() != null ) {
                            this.p.put("scene.width", window.getScene().getWidth());
                            this.p.put("scene.height", window.getScene().getHeight());
                            LoggerFactory.getLogger(window.getClass()).trace(
                                    "Store preferences: Stage[" + window.getWidth() + "x" + window.getHeight() + "], Scene["+window.getScene().getWidth()+" x "+window.getScene().getHeight()+"]");
                        }
                        // Stage size is always stored, while scene size depends on a scene being
                        // attached.
                        this.p.put("stage.width", window.getWidth());
                        this.p.put("stage.height", window.getHeight());
                        // The presence of this key is what addBoundsListener checks to decide that
                        // a saved state exists.
                        this.p.put("stage.maximized", window.isMaximized());
                    });
                }
            };
            //build listener
            numberListener = new ChangeListener<Number>() {
                // The old and new values are ignored because the store task reads the stage's
                // current state when it runs.
                @Override
                public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
                    //schedule to store status of window if no more up is requested ...
                    executor.schedule(storeTask, UPDATE_PERIOD, TimeUnit.SECONDS);
                }
            };
            booleanListener = new ChangeListener<Boolean>() {
                // A maximize toggle triggers the same delayed save as a move or resize.
                @Override
                public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                    //schedule to store status of window if no more up is requested ...
                    executor.schedule(storeTask, UPDATE_PERIOD, TimeUnit.SECONDS);
                }
            };

        }

        /**
         * listener for ordinary number change
         */
        public ChangeListener<Number> getNumberListener() {
            return numberListener;
        }

        /**
         * listener for maximized state
         */
        public ChangeListener<Boolean> getBooleanListener() {
            return booleanListener;
        }

    }
}
