/*
 * Code-behind for the workbench window. It wires a hamburger toggle that shows or hides the master
 * pane's navigation side, binds the status bar to the router's selected item, adds a script tool
 * button and restores saved divider positions from a preference node. initialize calls
 * initPreferences last, after showNavTrans exists, because a saved hidden state replays that
 * transition. Both the click handler and initPreferences use keys prefixed with "workbench.", so
 * they share the showNavigation value.
 */
package com.peldevan.vs.ui.workbench;

import com.jfoenix.controls.JFXHamburger;
import com.jfoenix.transitions.hamburger.HamburgerNextArrowBasicTransition;
import com.peldevan.core.config.preferences.IPrefNode;
import com.peldevan.core.scope.AppScope;
import com.peldevan.vs.ui.workbench.tools.ScriptModule;

import de.saxsys.mvvmfx.FxmlView;
import de.saxsys.mvvmfx.InjectViewModel;

import javafx.beans.binding.Bindings;
import javafx.beans.value.ChangeListener;
import javafx.fxml.FXML;
import javafx.scene.control.ButtonBase;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Window;

import org.controlsfx.control.MasterDetailPane;
import org.controlsfx.control.StatusBar;
import org.kordamp.ikonli.javafx.FontIcon;

public class WorkBenchStandard implements FxmlView<WorkBenchModel> {

	@FXML
	private VBox root;

	@FXML
	private MasterDetailPane masterPane;

	@FXML
	private MasterDetailPane contentPane;

	@FXML
	private MasterDetailPane centerPane;

	@FXML
	private StatusBar statusbar;

	@FXML
	private JFXHamburger showNavigation;
	private HamburgerNextArrowBasicTransition showNavTrans;

	@FXML
	private HBox toolsButtonBar;

	@InjectViewModel
	private WorkBenchModel model;
	private IPrefNode	   pref;
	private ScriptModule scriptIDE;

	@FXML
	void initialize() {
		pref = AppScope.get(IPrefNode.class);

		showNavTrans = new HamburgerNextArrowBasicTransition(showNavigation);
		// Rate -1 stands for "navigation shown". The click handler reads the rate's sign as the
		// current state and flips it before each play.
		showNavTrans.setRate(-1);

		showNavigation.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
			if(showNavTrans.getRate() == -1) {
				masterPane.setShowDetailNode(false);
				showNavTrans.setRate(1);
			} else {
				masterPane.setShowDetailNode(true);
				showNavTrans.setRate(-1);
			}

			// The state is stored after the toggle, so the value read on the next start matches
			// what the user left.
			pref.put("workbench." + "showNavigation", masterPane.isShowDetailNode());
			showNavTrans.play();
		});

		// Recomputed whenever selectedItemProperty changes; a null selection shows "none" instead
		// of calling getName.
		statusbar.textProperty().bind(Bindings.createStringBinding(() -> {
			if(model.getUiRouter().getSelectedItem() == null) {
				return "Selected: none";
			}

			return "Selected: " + model.getUiRouter().getSelectedItem().getName();
		}, model.getUiRouter().selectedItemProperty()));

		scriptIDE = new ScriptModule();

		ButtonBase base = scriptIDE.createButton();
		base.getStyleClass().add("app-bar-menus");
		base.setGraphic(new FontIcon("fa-file-code-o"));
		toolsButtonBar.getChildren().add(base);

		initPreferences();

		AppScope.getDI().register(this);
	}

	public void initPreferences() {
		masterPane.setDividerPosition(pref.get("workbench." + "navigatorDividerPosition", 0.16));
		contentPane.setDividerPosition(pref.get("workbench." + "detailDividerPosition", 0.80));
		centerPane.setDividerPosition(pref.get("workbench." + "toolsDividerPosition", 0.75));
		// The default true keeps navigation shown when nothing was saved. Only a saved false hides
		// it and sets rate 1, the state the click handler then expects.
		if(!pref.get("workbench." + "showNavigation", true)) {
			masterPane.setShowDetailNode(false);
			showNavTrans.setRate(1);
			showNavTrans.play();
		}

		// Listeners are added after the saved positions are applied, so restoring them does not
		// write back to preferences; each later divider move saves the new position.
		masterPane.dividerPositionProperty().addListener((ChangeListener)(observable,
				oldValue,
				newValue) -> {
			pref.put("workbench." + "navigatorDividerPosition", (double)newValue);
		});

		contentPane.dividerPositionProperty().addListener((ChangeListener)(observable,
				oldValue,
				newValue) -> {
			pref.put("workbench." + "detailDividerPosition", (double)newValue);
		});

		centerPane.dividerPositionProperty().addListener((ChangeListener)(observable,
				oldValue,
				newValue) -> {
			pref.put("workbench." + "toolsDividerPosition", (double)newValue);
		});
	}

	public Window getStage() {
		return root.getScene().getWindow();
	}

	public void dispose() {
		scriptIDE.dispose();
	}

}
