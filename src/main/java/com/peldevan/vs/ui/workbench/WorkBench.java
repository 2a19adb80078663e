/*
 * Controls the main workbench window loaded from FXML. initialize sets the app name, loads the
 * tools view into its pane, puts a script-module button first in the tools bar and registers this
 * view in the app's DI container. initPreferences reads layout values through the preference node
 * that initialize fetched, so it has to run afterwards. It also adds listeners that write divider
 * moves back to that node. installUndecoratedControls wires move, minimize and full-screen to a
 * borderless scene, and dispose releases the script module that initialize created.
 */
package com.peldevan.vs.ui.workbench;

import com.jfoenix.controls.JFXAlert;
import com.peldevan.appfx.concurrent.AppThread;
import com.peldevan.appfx.undecorate.BorderlessScene;
import com.peldevan.core.config.preferences.IPrefNode;
import com.peldevan.core.scope.AppScope;
import com.peldevan.vs.ui.About;
import com.peldevan.vs.ui.workbench.tools.ScriptModule;
import com.peldevan.vs.ui.workbench.tools.ToolsView;

import de.saxsys.mvvmfx.FluentViewLoader;
import de.saxsys.mvvmfx.InjectViewModel;
import de.saxsys.mvvmfx.ViewTuple;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.Label;
import javafx.scene.control.SplitPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.controlsfx.control.MasterDetailPane;
import org.kordamp.ikonli.javafx.FontIcon;

public class WorkBench implements IWorkBench {

	@FXML
	private VBox root;

	@FXML
	private HBox appToolBar;

	@FXML
	private MasterDetailPane masterPane;

	@FXML
	private MasterDetailPane centerPane;

	@FXML
	private StackPane toolsPane;

	@FXML
	private Label appName;

	@FXML
	private Button minimize;

	@FXML
	private Button fullScreen;

	@FXML
	private HBox toolsButtonBar;

	@InjectViewModel
	private WorkBenchModel model;

	private IPrefNode pref;

	private ScriptModule scriptIDE;

	@FXML
	void initialize() {
		// Kept in a field so that initPreferences can read stored layout values and write new
		// ones.
		pref = AppScope.get(IPrefNode.class);

		appName.setText(AppScope.appInfo().applicationName());

		// ToolsView is a plain Java view, so it is loaded with javaView rather than from FXML.
		ViewTuple toolsTab = FluentViewLoader.javaView(ToolsView.class).load();
		toolsPane.getChildren().add(toolsTab.getView());

		scriptIDE = new ScriptModule();
		ButtonBase scriptButton = scriptIDE.createButton();
		scriptButton.getStyleClass().addAll("app-bar-button");
		FontIcon codeIcon = new FontIcon();
		codeIcon.setStyle("-fx-icon-size: 12; -fx-icon-code: fa-file-code-o;");
		scriptButton.setGraphic(codeIcon);
		// Index 0 puts the script button ahead of any buttons the FXML already placed in the bar.
		toolsButtonBar.getChildren().add(0, scriptButton);

		AppScope.getDI().register(this);
	}

	@Override
	public void initPreferences() {

		// Assumes the master node of centerPane is a SplitPane; any other node type throws
		// ClassCastException here.
		SplitPane centerSplitPane = (SplitPane) centerPane.getMasterNode();
		// On a first run the defaults apply: the inner divider sits at 0.3, the tools divider at
		// 0.75, and navigation stays visible unless the stored flag is false.
		centerSplitPane.setDividerPosition(0, pref.get("power.dividerPosition", 0.3));
		centerPane.setDividerPosition(pref.get("workbench.toolsDividerPosition", 0.75));
		if (!pref.get("workbench.showNavigation", true))
			masterPane.setShowDetailNode(false);

		// Each divider drag writes the new position straight back, so the next start restores the
		// layout as the user left it.
		centerSplitPane.getDividers().get(0).positionProperty().addListener((observable, oldValue, newValue) -> {
			pref.put("power.dividerPosition", newValue.doubleValue());
		});
		centerPane.dividerPositionProperty().addListener((observable, oldValue, newValue) -> {
			pref.put("workbench.toolsDividerPosition", newValue.doubleValue());
		});
	}

	@FXML
	void about(ActionEvent event) {
		AppThread.runIntoFXT(() -> {

			// Opens an application-modal About dialog. Clicking the overlay does not close it, so
			// only the About view's close button hides it.
			JFXAlert<Object> alert = new JFXAlert<>((Stage) getStage());
			alert.initModality(Modality.APPLICATION_MODAL);
			alert.setOverlayClose(false);

			ViewTuple<About, ?> viewMC;
			viewMC = FluentViewLoader.fxmlView(About.class).load();
			((About) viewMC.getCodeBehind()).setAppName(AppScope.appInfo().applicationName());

			// The Java line joins the runtime name and version with the JVM data-model bit width,
			// all read from system properties.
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
		// Works only once root is attached to a scene inside a window, because getScene returns
		// null before that.
		return root.getScene().getWindow();
	}

	@Override
	public void installUndecoratedControls(BorderlessScene scene) {
		// Dragging the app toolbar moves the borderless window.
		scene.setMoveControl(appToolBar);
		minimize.setOnAction(event -> scene.minimizeStage());
		fullScreen.setOnAction(event -> {
			scene.getStage().setFullScreen(!scene.getStage().isFullScreen());
		});

		// Minimize is disabled while the window is in full screen. The listener swaps the
		// full-screen button's icon between enter and exit. It casts the button graphic to
		// FontIcon, so the FXML must supply one.
		minimize.disableProperty().bind(scene.getStage().fullScreenProperty());
		scene.getStage().fullScreenProperty().addListener((observable, oldValue, newValue) -> {
			FontIcon icon = (FontIcon) fullScreen.getGraphic();
			if (newValue)
				icon.setIconLiteral("mdi-fullscreen-exit");
			else
				icon.setIconLiteral("mdi-fullscreen");
		});
	}

	@Override
	public void dispose() {
		// Depends on initialize having run, because scriptIDE is created there and this call does
		// not check for null.
		scriptIDE.dispose();
	}

}
