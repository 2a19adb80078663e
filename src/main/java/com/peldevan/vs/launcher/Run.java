/*
 * Starts the application by loading the bundled YAML config, then registering
 * ~/.peldevan/vs/app.yaml as the backdoor supplier, then initialising app info, binding the "App"
 * preference node and launching the JavaFX UI.
 */
package com.peldevan.vs.launcher;

import com.peldevan.core.config.preferences.IPrefNode;
import com.peldevan.core.config.preferences.PreferencesFactory;
import com.peldevan.core.scope.AppScope;
import com.peldevan.vs.ui.VSAppFX;

import java.io.File;

public class Run {
	private String x;

          public static void main(String[] args) {
	      AppScope.loadConfig("com/peldevan/vs/app.yaml");

		  String backDoorFile = System.getProperty("user.home") + File.separator + ".peldevan" + File.separator + "vs" + File.separator + "app.yaml";
		  AppScope.config().setBackdoorSupplier(backDoorFile);
		  AppScope.initAppInfo();

		  IPrefNode node = PreferencesFactory.module("App");
		  // Bound before VSAppFX.run so the UI can resolve IPrefNode from the injector.
		  AppScope.getDI().bindInstance(IPrefNode.class, node);
          VSAppFX.run(args);
    }
}
