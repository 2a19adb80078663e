package com.peldevan.fx.ide.types;

import com.peldevan.fx.ide.model.IScriptType;

import java.util.function.Consumer;

import javafx.scene.Node;
import javafx.stage.FileChooser;

import org.kordamp.ikonli.javafx.FontIcon;

public class GroovyScriptType implements IScriptType {

	/**
	 * One filter that accepts both extensions.
	 */
	public static final FileChooser.ExtensionFilter FILE_EXT_GROOVY_SCRIPT = new FileChooser.ExtensionFilter("PeldevanStudio script",  "*.sss", "*.groovy");
	
	@Override
	public String getName() {
		return "PeldevanStudio script";
	}

	@Override
	public FileChooser.ExtensionFilter getExtensionFilter() {
		return FILE_EXT_GROOVY_SCRIPT;
	}

	@Override
	public Node createGraphics() {
		return new FontIcon("fa-slack");
	}

	// =======================================
	//   Editor
	// =======================================

	@Override
	public String getPreferredEditor() {
		return "Code editor";
	}
	
	@Override
	public String getTypeMode() {
		return "groovy";
	}

	// =======================================
	//   Script
	// =======================================

	@Override
	public boolean canRun() {
		return true;
	}

	@Override
	public void execute(String filePath,  String appPath,  Consumer<String> onExit, Consumer<String> onOutput) {
	}

}
