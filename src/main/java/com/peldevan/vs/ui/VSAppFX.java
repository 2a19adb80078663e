/*
 * Application entry point that plugs the workbench UI into the AbstractApplication hooks. preInit
 * and postInit set up the shared worker thread, the plugin manager and the injector that mvvmFX
 * uses. buildScene loads either the dockable or the plain workbench into a borderless scene, then
 * customizeScene and customizeStage add stylesheets, icons and the close behaviour and hand the
 * stage to UiRouter. started applies workbench preferences and starts plugin services, and doStop
 * disposes the workbench, which like isDockable is set in buildScene.
 */
package com.peldevan.vs.ui;

import com.anchorage.system.AnchorageSystem;
import com.peldevan.appfx.application.AbstractApplication;
import com.peldevan.appfx.concurrent.AppThread;
import com.peldevan.appfx.undecorate.BorderlessScene;
import com.peldevan.appfx.utils.StageUtils;
import com.peldevan.core.config.Config;
import com.peldevan.core.config.preferences.IPrefNode;
import com.peldevan.core.scope.AppScope;
import com.peldevan.core.util.JVM;
import com.peldevan.vs.ui.workbench.IWorkBench;
import com.peldevan.vs.ui.workbench.WorkBench;
import com.peldevan.vs.ui.workbench.WorkBenchDockable;
import com.peldevan.vs.ui.workbench.WorkBenchModel;

import de.saxsys.mvvmfx.FluentViewLoader;
import de.saxsys.mvvmfx.MvvmFX;
import de.saxsys.mvvmfx.ViewTuple;

import fr.brouillard.oss.cssfx.CSSFX;
import fr.brouillard.oss.cssfx.api.URIToPathConverter;
import fr.brouillard.oss.cssfx.impl.log.CSSFXLogger;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VSAppFX extends AbstractApplication {

    Logger log = LoggerFactory.getLogger(VSAppFX.class);

    private ViewTuple<?, WorkBenchModel> workbench;
    /**
     * buildScene sets this to true for any layout other than simple, including
     * dockable-tools-only; customizeScene uses it to install the docking styles.
     */
    private boolean isDockable = false;

    public static final String UI_LAYOUT = "UI.ui.layout";
    private static final String SIMPLE_LAYOUT = "simple";
    private static final String DOCKABLE_LAYOUT = "dockable";
    public static final String DOCKABLE_TOOLS_ONLY_LAYOUT = "dockable-tools-only";

    @Override
    protected void preInit() {
        log.info("PRE INIT");
        AppThread.setApplicationUncaughtExceptionHandler();
        // Registering the thread lets other code get it through AppScope; the thread is only
        // started later, in postInit.
        AppScope.get().register(AppThread.getThread()); // register thread into scope
        AppScope.pluginManager().init();
    }

    @Override
    protected void postInit() {
        // From here on mvvmFX gets its views and view models from AppScope, so they share its
        // singletons, such as UiRouter.
        MvvmFX.setCustomDependencyInjector(clazz -> AppScope.get(clazz));
        // Requesting UiRouter creates the singleton, whose constructor registers the plugin view
        // pairs and reads the layout setting.
        AppScope.get(UiRouter.class);  // create UiRouter
        AppThread.getThread().start(); // start AppThread
        AppScope.pluginManager().loadServices();
        log.info("POST INIT");
    }

    @Override
    public void doStop() {
        if (getStage().isFullScreen()) getStage().setFullScreen(false);
        // Outside macOS the stop sequence pauses 150 ms after leaving full screen, before the
        // workbench is disposed.
        if (!JVM.isOSx()) {
            try {
                Thread.sleep(150);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // workbench stays null if buildScene never finished, and disposal is then skipped.
        if (workbench != null && workbench.getCodeBehind() != null) {
            ((IWorkBench) workbench.getCodeBehind()).dispose();
        }
        log.info("DO STOP");
    }

    @Override
    protected Scene buildScene() throws Exception {
        String iLayout = AppScope.config().get(UI_LAYOUT, SIMPLE_LAYOUT);
        isDockable = !iLayout.equalsIgnoreCase(SIMPLE_LAYOUT);
        BorderlessScene scene;
        try {
            // Only the exact dockable value loads WorkBenchDockable; simple, dockable-tools-only
            // and unknown values all load WorkBench.
            if (iLayout.equalsIgnoreCase(DOCKABLE_LAYOUT))
                workbench = FluentViewLoader.fxmlView(WorkBenchDockable.class).load();
            else workbench = FluentViewLoader.fxmlView(WorkBench.class).load();
            // The workbench view is wrapped in a borderless transparent scene of 1350 by 850,
            // built with the preference node from the scope.
            scene = StageUtils.buildBorderlessTransparentScene(
                    getStage(), workbench.getView(), 1350, 850,
                    AppScope.get(IPrefNode.class)
            );
            scene.getRoot().getStyleClass().add("stage-root");
            ((IWorkBench) workbench.getCodeBehind()).installUndecoratedControls(scene);
            scene.setFill(Color.TRANSPARENT);
            log.info("BUILD SCENE");
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw e;
        }
        return scene;
    }

    @Override
    protected void customizeScene(Scene scene) {
        log.info("CUSTOMIZE SCENE");
        // Names of files in the app data "css" folder are collected.
        List<String> css = new ArrayList<>();
        // backdoor css files
        File[] files = new File(AppScope.getAppDataDir(), "css").listFiles();
        // listFiles returns null when the css folder does not exist, and the list then stays
        // empty.
        if (files != null)
            for (File file : files) {
                if (file.isFile()) css.add(file.getName());
            }
        // if in development mode
        if (AppScope.isDevMode()) {
            // CSSFX watches stylesheets in dev mode. This converter maps any stylesheet URI ending
            // with a collected file name to that file in the app data css folder, for example a
            // URI ending in main.css to the css folder's main.css. It returns null for every other
            // URI.
            URIToPathConverter cssUriToPathConverter = new URIToPathConverter() {
                @Override
                public Path convert(String cssUri) {
                    // return `null` if conversion does not apply, else absolute path to the CSS file
                    for (String cssFileName : css) {
                        if (cssUri.endsWith(cssFileName))
                            return Paths.get(AppScope.getAppDataDir(), "css", cssFileName);
                    }
                    return null;
                }
            };
            CSSFX.addConverter(cssUriToPathConverter).noDefaultConverters().addConverter(cssUriToPathConverter).start();
            // CSSFX log messages are formatted with String.format and sent to the CSS logger at
            // debug level.
            CSSFXLogger.setLoggerFactory(name -> {
                return (level, message, arguments) ->
                        LoggerFactory.getLogger("CSS").debug(String.format(message, arguments));
            });
        }
        // Any non-simple layout applies the light theme to the docking system and installs its
        // default style on the scene.
        if (isDockable) {
            AnchorageSystem.dockStylesheet(WorkBench.class.getResource("/theme/light.css").toExternalForm());
            AnchorageSystem.stylesheets(WorkBench.class.getResource("/theme/light.css").toExternalForm());
            AnchorageSystem.installDefaultStyle(scene);
        }
    }

    @Override
    protected void customizeStage(Stage stage) {
        String basePath = "/theme/images/";
        Image winIcon = new Image(VSAppFX.class.getResource(basePath + "icon.ico").toExternalForm());
        Image winLogo16 = new Image(VSAppFX.class.getResource(basePath + "logo_16.png").toExternalForm());
        Image winLogo24 = new Image(VSAppFX.class.getResource(basePath + "logo_24.png").toExternalForm());
        Image winLogo32 = new Image(VSAppFX.class.getResource(basePath + "logo_32.png").toExternalForm());
        Image winLogo48 = new Image(VSAppFX.class.getResource(basePath + "logo_48.png").toExternalForm());
        Image winLogo64 = new Image(VSAppFX.class.getResource(basePath + "logo_64.png").toExternalForm());
        Image winLogo128 = new Image(VSAppFX.class.getResource(basePath + "logo_128.png").toExternalForm());
        Image winLogo256 = new Image(VSAppFX.class.getResource(basePath + "logo_256.png").toExternalForm());
        Image winLogo512 = new Image(VSAppFX.class.getResource(basePath + "logo_512.png").toExternalForm());
        stage.getIcons().addAll(winIcon,
                winLogo16, winLogo24, winLogo32, winLogo48, winLogo64, winLogo128, winLogo256, winLogo512);
        stage.setTitle(AppScope.get(Config.class).get("AppInfo.appRawName"));
        // The close request is consumed and Platform.exit is called instead, so closing the window
        // ends the whole JavaFX application.
        stage.setOnCloseRequest(windowEvent -> {
            windowEvent.consume();
            Platform.exit();
        });
        // UiRouter accepts the stage only once, so nothing else may register a second stage.
        AppScope.get(UiRouter.class).setMainStage(stage);
        log.info("CUSTOMIZE STAGE");
    }

    /**
     * This uses the workbench loaded in buildScene, and applies its preferences before any plugin
     * service starts.
     */
    @Override
    public void started() {
        ((IWorkBench) workbench.getCodeBehind()).initPreferences();
        // all services
        AppScope.pluginManager().startServices();
        log.info("STARTED");
    }

    public static void run(String[] args) {
        // AppPreloader is passed as the preloader, so its splash shows until the application
        // reaches BEFORE_START.
        launchNow(VSAppFX.class, AppPreloader.class, args);
    }

}
