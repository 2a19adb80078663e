/*
 * Controls the docking variant of the workbench window. initialize creates an Anchorage dock
 * station in the master pane and docks the power, device-config, app log, PMBus log, telemetry,
 * wizard, parameter and status views into it, none of them closeable. It then registers this view
 * in the DI container. initPreferences restores the layout from the user's saved file and the
 * default file, copying the bundled default out first if it is missing, and resetLayout reloads
 * that default. dispose saves the current layout to the user file, so the station created in
 * initialize must exist before any of these calls.
 */
package com.peldevan.vs.ui.workbench;

import com.anchorage.docks.node.DockNode;
import com.anchorage.docks.stations.DockStation;
import com.anchorage.system.AnchorageLayout;
import com.anchorage.system.AnchorageSystem;
import com.jfoenix.controls.JFXAlert;
import com.peldevan.appfx.concurrent.AppThread;
import com.peldevan.appfx.undecorate.BorderlessScene;
import com.peldevan.appfx.utils.StageUtils;
import com.peldevan.core.config.preferences.IPrefNode;
import com.peldevan.core.scope.AppScope;
import com.peldevan.vs.ui.About;
import com.peldevan.vs.ui.power.DeviceView;
import com.peldevan.vs.ui.power.PowerView;
import com.peldevan.vs.ui.workbench.egraph.EGraphView;
import com.peldevan.vs.ui.workbench.tools.ScriptModule;
import com.peldevan.vs.ui.workbench.tools.ToolsModel;

import de.saxsys.mvvmfx.FluentViewLoader;
import de.saxsys.mvvmfx.InjectViewModel;
import de.saxsys.mvvmfx.ViewTuple;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.kordamp.ikonli.javafx.FontIcon;
import org.slf4j.LoggerFactory;

public class WorkBenchDockable implements IWorkBench {

	@FXML
	private VBox root;

	@FXML
	private HBox appToolBar;

	@FXML
	private StackPane masterPane;

	@FXML
	private HBox toolsButtonBar;

	@FXML
	private Label appName;
	
	@FXML
	private Label titleVersion;

	@FXML
	private Button minimize;

	@FXML
	private Button fullScreen;

	@InjectViewModel
	private WorkBenchModel model;

	private IPrefNode pref;

	private ScriptModule scriptIDE;
	private DockStation station;

	@FXML
	void initialize() {
		// Fetched with the rest of the setup, though this variant keeps its layout in files rather
		// than in the preference node.
		pref = AppScope.get(IPrefNode.class);

		appName.setText(AppScope.appInfo().applicationName());
		// The title bar shows the application version next to its name.
		titleVersion.setText(AppScope.appInfo().version());

		// The script module and its button exist only in dev mode. Otherwise scriptIDE stays null,
		// which is why dispose checks it.
		if (AppScope.isDevMode()) {
			scriptIDE = new ScriptModule();
			ButtonBase scriptButton = scriptIDE.createButton();
			scriptButton.getStyleClass().addAll("app-bar-button");
			FontIcon codeIcon = new FontIcon();
			codeIcon.setStyle("-fx-icon-size: 12; -fx-icon-code: fa-file-code-o;");
			scriptButton.setGraphic(codeIcon);
			toolsButtonBar.getChildren().add(0, scriptButton);
		}
		
		// Every dock below attaches to this station, either directly or through another dock
		// already on it.
		station = AnchorageSystem.createStation();
		masterPane.getChildren().add(station);
		
		DockNode powerDock = AnchorageSystem.createDock("Power View", FluentViewLoader.fxmlView(PowerView.class).load().getView());
		powerDock.dock(station, DockNode.DockPosition.LEFT);
		powerDock.closeableProperty().setValue(false);
		
		// Keeps the device view tuple, because its code-behind also supplies the wizard, parameter
		// and status panels docked later.
		ViewTuple<DeviceView, ?> devTuple = FluentViewLoader.fxmlView(DeviceView.class).load();
		DockNode config = AnchorageSystem.createDock("Device Config", devTuple.getView()); 
		config.dock(station, DockNode.DockPosition.RIGHT, 0.3);
		config.closeableProperty().setValue(false);
		
		// The tools model comes from the app scope, and initialize is called on it before its
		// logger views and UI router are read.
		ToolsModel tools = AppScope.get(ToolsModel.class);
		tools.initialize();
		
		DockNode logger = AnchorageSystem.createDock("AppLog", tools.getAppLoggerView());
		logger.dock(station, DockNode.DockPosition.BOTTOM, 0.7);
		logger.closeableProperty().setValue(false);
		
		DockNode i2c = AnchorageSystem.createDock("PMBus log", tools.getI2cLoggerView());
		// Docking at CENTER of the app log places the PMBus log in the app log's spot rather than
		// at a side of the station.
		i2c.dock(logger, DockNode.DockPosition.CENTER);
		i2c.closeableProperty().setValue(false);
		
		// The telemetry view is built with the tools model's UI router and docked beside the app
		// log.
		DockNode eGraph = AnchorageSystem.createDock("Telemetry", new EGraphView(tools.getUirouter()).getView());
		eGraph.dock(logger, DockNode.DockPosition.RIGHT);
		eGraph.closeableProperty().setValue(false);
		
		logger.ensureVisibility();
		
		// The wizard, parameter and status panels are stacked to the right of the device config,
		// and none of them can be maximized or closed.
		DockNode wizard = AnchorageSystem.createDock("Wizards", devTuple.getCodeBehind().getWizardView());
		wizard.dock(config, DockNode.DockPosition.RIGHT, 0.8);
		wizard.maximizableProperty().setValue(false);
		wizard.closeableProperty().setValue(false);
		DockNode pszParams = AnchorageSystem.createDock("Parameters", devTuple.getCodeBehind().getParamDetails()); 
		pszParams.dock(wizard, DockNode.DockPosition.CENTER);
		pszParams.maximizableProperty().setValue(false);
		pszParams.closeableProperty().setValue(false);
		wizard.ensureVisibility();
		DockNode pszStatus = AnchorageSystem.createDock("Device Status", devTuple.getCodeBehind().getStatusDetails()); 
		pszStatus.dock(pszParams, DockNode.DockPosition.BOTTOM, 0.4);
		pszStatus.maximizableProperty().setValue(false);
		pszStatus.closeableProperty().setValue(false);
	
		// Registered last, once every dock is in place.
		AppScope.getDI().register(this);
	}

	@Override
	public void initPreferences() {
		// Both layout files live in the preferences folder under the app data dir. dispose writes
		// the first file, and resetLayout reads the second.
		String dockPref = AppScope.getAppDataDir() + "/preferences/dockable.layout";
		String dockDefPref = AppScope.getAppDataDir() + "/preferences/default_dockable.layout";
		
		// The bundled default is copied out only when it is missing, into a preferences directory
		// created if needed. A failed copy is only printed, and the restore below still runs.
		if(!new File(AppScope.getAppDataDir() + "/preferences/default_dockable.layout").exists())
		try (InputStream in = WorkBenchDockable.class.getResourceAsStream("default_dockable.layout")) {
			// Creates the preferences folder if it is missing; an existing folder is not an error.
			Files.createDirectories(Paths.get(AppScope.getAppDataDir(), "preferences"));
			Files.copy(in, 
					Paths.get(AppScope.getAppDataDir() + "/preferences/default_dockable.layout"), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// A false return is only logged, and the station keeps the docks that initialize built.
		if(!AnchorageLayout.restoreLayout(station, dockPref, dockDefPref)){
			LoggerFactory.getLogger(getClass()).error("Dockable layout restore error.");
		}
	}
	
	@FXML
	void resetLayout(ActionEvent event) {
		String dockDefPref = AppScope.getAppDataDir() + "/preferences/default_dockable.layout";
		// Loads only the default file and ignores the result. The user's file changes only when
		// dispose saves the current layout over it.
		AnchorageLayout.restoreLayout(station, dockDefPref);
	}

	@FXML
	void about(ActionEvent event) {
		AppThread.runIntoFXT(() -> {

			// The same application-modal About dialog as the plain workbench: clicking the overlay
			// does not close it, only the close button hides it.
			JFXAlert<Object> alert = new JFXAlert<>((Stage) getStage());
			alert.initModality(Modality.APPLICATION_MODAL);
			alert.setOverlayClose(false);

			ViewTuple<About, ?> viewMC;
			viewMC = FluentViewLoader.fxmlView(About.class).load();
			((About) viewMC.getCodeBehind()).setAppName(AppScope.appInfo().applicationName());

			// The Java line joins the runtime name and version with the JVM data-model bit width
			// from system properties.
			String version = AppScope.appInfo().version();
			((About) viewMC.getCodeBehind()).setVersion(version);
			((About) viewMC.getCodeBehind()).setJavaVersion(
					System.getProperties().getProperty("java.runtime.name") + " " + System.getProperties().getProperty("java.runtime.version")
							+ ", " + System.getProperty("sun.arch.data.model") + "bit");
			String addInfo = AppScope.appInfo().getDetailInfo();
			((About) viewMC.getCodeBehind()).setDetails(addInfo);

			((About) viewMC.getCodeBehind()).getCloseBtn().setOnAction(ev -> {
				alert.hideWithAnimation();
			});

			// Wraps the About view in a VBox with spacing 5 before it becomes the dialog content.
			alert.setContent(new VBox(5, viewMC.getView()));
			alert.showAndWait();
		});
	}

	@FXML
	void exit(ActionEvent event) {
		Platform.exit();
	}

	@Override
	public Window getStage() {
		// Works only once root is attached to a scene inside a window.
		return root.getScene().getWindow();
	}

	@Override
	public void installUndecoratedControls(BorderlessScene scene) {
		// Dragging the app toolbar moves the borderless window, and minimize is disabled while the
		// window is in full screen.
		scene.setMoveControl(appToolBar);
		minimize.setOnAction(event -> scene.minimizeStage());
		fullScreen.setOnAction(event -> {
			scene.getStage().setFullScreen(!scene.getStage().isFullScreen());
		});

		minimize.disableProperty().bind(scene.getStage().fullScreenProperty());

		scene.getStage().fullScreenProperty().addListener((observable, oldValue, newValue) -> {
			FontIcon icon = (FontIcon) fullScreen.getGraphic();
			if (newValue) {
				// Toggles the full-screen pseudo-class on the scene root so stylesheets can
				// restyle the window, and swaps the button's icon at the same moment.
				scene.getRoot().pseudoClassStateChanged(StageUtils.FULL_SCREEN_PSEUDO_CLASS, true);
				icon.setIconLiteral("mdi-fullscreen-exit");
			} else {
				scene.getRoot().pseudoClassStateChanged(StageUtils.FULL_SCREEN_PSEUDO_CLASS, false);
				icon.setIconLiteral("mdi-fullscreen");
			}
		});

	}

	@Override
	public void dispose() {
		// Saves the layout on every dispose to the same path that initPreferences restores first.
		String layoutPath = AppScope.getAppDataDir() + "/preferences/dockable.layout";
		AnchorageLayout.saveLayout(station, layoutPath);

		// scriptIDE exists only in dev mode, so it is null-checked here.
		if (scriptIDE != null)
			scriptIDE.dispose();
	}

}
