/*
 * Splash-screen preloader that loads an FXML layout with itself as controller, then updates its
 * labels and progress bar from launcher and application notifications. Progress values double as
 * integer message codes mapped to fixed texts. A flag set at the BEFORE_INIT state decides whether
 * fractions between 0 and 1 are still displayed. When the launcher reaches BEFORE_START, the
 * splash shrinks away and hides; uncaught errors are only logged.
 */
package com.peldevan.appfx.application;

import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.function.Consumer;

import javafx.animation.ScaleTransition;
import javafx.application.Preloader;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.paint.Color;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.util.Duration;

import org.slf4j.LoggerFactory;

public class FxmlPreloader extends Preloader implements Initializable {
	public static String SPLASH_FXML_DEFAULT = "splash/splashScreen.fxml";
	public static String SPLASH_ICON_DEFAULT = "splash/app_ico.png";

	public static Consumer<javafx.stage.Stage> onStartup = stage -> {
	};

	private Stage preloaderStage;
	private boolean coreInitialized = false;

	@FXML
	private ProgressBar loadProgress;
	@FXML
	private Label progressText;
	@FXML
	private Label versionText;

	@Override
	public void init() throws Exception {
		super.init();
	}

	@Override
	public void start(Stage preloaderStage) throws Exception {
		this.preloaderStage = preloaderStage;
		preloaderStage.centerOnScreen();
		preloaderStage.initStyle(StageStyle.TRANSPARENT);
		preloaderStage.setScene(createPreloaderScene());
		preloaderStage.show();
	}

	private Scene createPreloaderScene() {
		Parent parent = null;
		// The property is prepended as is, with no separator added; it defaults to empty.
		String splashFxmlPath = System.getProperty("fx.resources", "") + SPLASH_FXML_DEFAULT;
		// A missing resource yields a null URL, which FXMLLoader reports as an
		// IllegalStateException on load; both failures are rethrown with the resolved path.
		// Example: with fx.resources set to ui/ the path becomes ui/splash/splashScreen.fxml.
		URL uiUrl = FxmlPreloader.class.getClassLoader().getResource(splashFxmlPath);
		FXMLLoader loader = new FXMLLoader(uiUrl);
		// Making this object the controller injects the @FXML fields and runs initialize during
		// load, so the fields are set before they are used below.
		loader.setController(this);
		try {
			parent = loader.load();
		} catch (IOException | IllegalStateException e) {
			throw new IllegalStateException("Unable to load splash screen: " + splashFxmlPath, e);
		}

		Scene scene = new Scene(parent, Color.TRANSPARENT);

		// The bar stays hidden until progress code 100 arrives.
		loadProgress.setVisible(false);

		return scene;
	}

	@Override
	public void stop() throws Exception {
		super.stop();
	}

	/** Shows the status message for a progress code; codes within 0..1 are shown only before the core is initialized */
	@Override public void handleProgressNotification(ProgressNotification pn)
	{
		// The negated comparisons also let NaN through. Example: 400.0 casts to code 400 and shows
		// Loading Messages Properties, while 0.5 is dropped after BEFORE_INIT; before that point
		// it casts to 0 and clears the label.
		if (!coreInitialized || !(pn.getProgress() >= 0.0) || !(pn.getProgress() <= 1.0)) {
			String message = getMessageFromCode((int) pn.getProgress());
			progressText.setText(message);
		}
	}

	/**
	 * Unlisted codes, and 200, 300, 800 and 900, yield an empty string, which clears the label.
	 * Code 100 also reveals the progress bar. Fractional values are truncated before lookup, so
	 * 150.7 becomes 150 and gives an empty text.
	 */
	private String getMessageFromCode(int code) {
		String message = "";
		switch (code) {
			case 100:
				message = "Initializing";
				loadProgress.setVisible(true);
				break;
			case 200:
				message = "";
				break;
			case 300:
				message = "";
				break;
			case 400:
				message = "Loading Messages Properties";
				break;
			case 500:
				message = "Loading Parameters Properties";
				break;
			case 600:
				message = "Preparing Core Engine";
				break;
			case 700:
				message = "Preloading Fonts";
				break;
			case 800:
				message = "";
				break;
			case 900:
				message = "";
				break;
			case 1000:
				message = "Starting";
				break;
		}
		return message;
	}

	/** Handles message and progress notifications fired from the application */
	@Override public void handleApplicationNotification(PreloaderNotification pn)
	{
		if (pn instanceof MessageNotification) {
			progressText.setText(((MessageNotification) pn).getMessage());
		} else if (pn instanceof ProgressNotification) {
			// Application progress passes through the same filter and code table as launcher
			// progress.
			handleProgressNotification((ProgressNotification) pn);
		} // else ignore
	}

	@Override
	public boolean handleErrorNotification (ErrorNotification notification) {
		// Returning true reports the error as handled by the preloader.
		LoggerFactory.getLogger(getClass()).error("An uncaught exception was thrown:", notification.getCause());
		return true;
	}

	@Override public void handleStateChangeNotification(StateChangeNotification scn)
	{
		switch (scn.getType()) {
			case BEFORE_INIT:
				// BEFORE_INIT precedes the application's init, so from here on fractional launcher
				// progress is ignored.
				coreInitialized = true;
				break;
			case BEFORE_START:
				beforeStart();
				break;
		}
	}

	/**
	 * Shrinks the splash screen horizontally and then hides it.
	 */
	private void beforeStart() {
		ScaleTransition scaleTransition = new ScaleTransition(Duration.millis(500), preloaderStage.getScene().getRoot());
		scaleTransition.setFromX(1);
		scaleTransition.setToX(0);
		// Hiding waits for the 500 ms animation, so the splash stays visible until it has
		// collapsed.
		scaleTransition.setOnFinished(event -> preloaderStage.hide());
		scaleTransition.play();
	}

	@Override
	public void initialize(URL url, ResourceBundle resourceBundle) {
		// Each checked field must be present in the FXML with a matching fx:id; otherwise loading
		// the splash fails here.
		java.util.Objects.requireNonNull(loadProgress,
				"PreLoader error. Mandatory fields 'loadProgress' are missing.");
		java.util.Objects.requireNonNull(progressText,
				"PreLoader error. Mandatory fields 'progressText' are missing.");
		java.util.Objects.requireNonNull(versionText,
				"PreLoader error. Mandatory fields 'versionText' are missing.");
		progressText.setText("Initializing");
	}
}
