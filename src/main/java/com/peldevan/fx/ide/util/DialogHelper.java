/*
 * Static helpers that build JavaFX file choosers and alerts owned by the window of a given node,
 * so each call needs a node that is already in a scene with a window. The open and save choosers
 * start in the folder stored under PROP_LATEST_FILE_DIALOG_LOCATION in the ScriptIDE preferences
 * module, with the user's home folder as the default. Afterwards they store the chosen file's
 * parent folder. Every alert blocks in showAndWait; the yes/no and confirmation variants return
 * whether YES or OK was pressed, and showException puts an exception's stack trace into an
 * expanded text area.
 */
package com.peldevan.fx.ide.util;

import com.peldevan.core.config.preferences.IPrefNode;
import com.peldevan.core.config.preferences.PreferencesFactory;
import com.peldevan.fx.ide.ScriptIDE;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Optional;

import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextInputDialog;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.stage.FileChooser;

public class DialogHelper {
	
	/** preference key latest used file location */
	public static final String PROP_LATEST_FILE_DIALOG_LOCATION = "general_latest_file_location";
	
	
	public static File openFile(Node node, FileChooser.ExtensionFilter... filters) {
		FileChooser fileChooser = new FileChooser();
		fileChooser.setTitle("Open File");
		fileChooser.getExtensionFilters().addAll(filters);
		
		// use user preferred folder
		IPrefNode pref = PreferencesFactory.module(ScriptIDE.class);
		File latestFile = new File(pref.get(PROP_LATEST_FILE_DIALOG_LOCATION, System.getProperty("user.home")));
		// A stored location that has since been removed, or is not a directory, is ignored, and
		// the chooser opens at its own default.
		if (latestFile.exists() && latestFile.isDirectory()) {
			fileChooser.setInitialDirectory(latestFile);
		}
		
		File file = fileChooser.showOpenDialog(node.getScene().getWindow());
		// A null result means the dialog was cancelled. The folder is stored only when the choice
		// is an existing regular file.
		if (file != null && file.isFile()) {
			pref.put(PROP_LATEST_FILE_DIALOG_LOCATION, file.getParent());
		}
		return file;
	}

	public static File saveFile(Node node, String fileName,  FileChooser.ExtensionFilter... filters) {
		FileChooser fileChooser = new FileChooser();
		fileChooser.setTitle("Save File");
		fileChooser.getExtensionFilters().addAll(filters);
		
		// use user preferred folder
		IPrefNode pref = PreferencesFactory.module(ScriptIDE.class);
		File latestFile = new File(pref.get(PROP_LATEST_FILE_DIALOG_LOCATION, System.getProperty("user.home")));
		if (latestFile.exists() && latestFile.isDirectory()) {
			fileChooser.setInitialDirectory(latestFile);
		}
		
		if (fileName != null) {
			fileChooser.setInitialFileName(fileName);
		}
		File file = fileChooser.showSaveDialog(node.getScene().getWindow());
		// File.isFile is true only for a file that already exists, so the folder is stored here
		// only when the user picks an existing file; choosing a new name leaves the stored folder
		// unchanged.
		if (file != null && file.isFile()) {
			pref.put(PROP_LATEST_FILE_DIALOG_LOCATION, file.getParent());
		}
		return file;
	}
	
	public static void showError(Node node, String title, String message) {
		showAlert(node, Alert.AlertType.ERROR, title, null, message);
	}
	
	public static void showError(Node node, String title, String header, String message) {
		showAlert(node, Alert.AlertType.ERROR, title, header, message);
	}
	
	public static void showAlert(Node node, Alert.AlertType alertType, String title, String header, String message) {
		Alert alert = new Alert(alertType);
		alert.setTitle(title);
		alert.setHeaderText(header);
		alert.setContentText(message);
		// The alert is owned by the node's window so it stays on top of that window; this needs
		// node.getScene() to be non-null.
		alert.initOwner( node.getScene().getWindow());
		alert.showAndWait();
	}
	
	public static boolean showYesNoDialog(Node node, String title, String message) {
		Alert alert = new Alert(Alert.AlertType.CONFIRMATION, message,  ButtonType.YES,  ButtonType.NO);
		alert.setTitle(title);
		alert.setHeaderText(null);
		alert.initOwner( node.getScene().getWindow());
		// True only when YES is pressed; NO gives false.
		return alert.showAndWait().get() == ButtonType.YES;
	}
	
	
	public static void showExpandableAlert(Node node, Alert.AlertType alertType, String title, String header, String message, String exceptionText) {
		Alert alert = new Alert(alertType);
		alert.setTitle(title);
		alert.setHeaderText(header);
		alert.setContentText(message);

		
		TextArea textArea = new TextArea(exceptionText);
		textArea.setEditable(false);
		textArea.setWrapText(true);
		textArea.setMaxWidth(Double.MAX_VALUE);
		textArea.setMaxHeight(Double.MAX_VALUE);
		// VGROW together with the unbounded maximum size lets the text area fill the expanded part
		// of the dialog as the dialog is resized.
		VBox.setVgrow(textArea, Priority.ALWAYS);
		
		VBox expContent = new VBox(textArea);
		alert.getDialogPane().setExpandableContent(expContent);
		// The details are shown already expanded, so the user does not have to open them.
		alert.getDialogPane().setExpanded(true);

		
		alert.initOwner( node.getScene().getWindow());
		alert.showAndWait();
	}
	
	public static   boolean showConfirmationDialog(Node node, String title, String header, String message) {
		Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
		alert.setTitle(title);
		alert.setHeaderText(header);
		alert.setContentText(message);
		
		alert.initOwner( node.getScene().getWindow());
		// A default confirmation alert offers OK and Cancel, and only OK gives true.
		return alert.showAndWait().get() == ButtonType.OK;
	}
	
	public static   boolean showExpandableConfirmationDialog(Node node, String title, String header, String message, String details) {
		Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
		alert.setTitle(title);
		alert.setHeaderText(header);
		alert.setContentText(message);
		
		TextArea textArea = new TextArea(details);
		textArea.setEditable(false);
		textArea.setWrapText(true);
		textArea.setMaxWidth(Double.MAX_VALUE);
		textArea.setMaxHeight(Double.MAX_VALUE);
		VBox.setVgrow(textArea, Priority.ALWAYS);
		
		VBox expandableContent = new VBox(textArea);
		alert.getDialogPane().setExpandableContent(expandableContent);
		alert.getDialogPane().setExpanded(true);

		
		alert.initOwner( node.getScene().getWindow());
		return alert.showAndWait().get() == ButtonType.OK;
	}

	public static String showTextInputDialog(Node node, String title, String header, String content, String defaultValue) {
		TextInputDialog dialog = new TextInputDialog(defaultValue);
		dialog.setTitle(title);
		dialog.setHeaderText(header);
		dialog.setContentText(content);
		dialog.initOwner( node.getScene().getWindow());
		// Traditional way to get the response value
		Optional<String> result = dialog.showAndWait();
		// Closing or cancelling the dialog gives an empty Optional, so the method returns null;
		// pressing OK returns the entered text, which may be empty.
		if (result.isPresent()) {
			return result.get();
		}
		return null;
	}
	
	public static void showException(Node node, String windowTitle, String headerText, Exception e) {
		// Create expandable Exception.
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		String exceptionText = sw.toString();

		// The exception's toString (class and message) becomes the visible content text, and the
		// full stack trace goes into the expandable area.
		showExpandableAlert(node, Alert.AlertType.ERROR, windowTitle, headerText, e.toString(), exceptionText);
	}
}
