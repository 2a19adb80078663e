/*
 * A tab pane of EditorTab instances that opens files and new documents through two injected
 * factories. One factory maps a path to a file type; the other maps that type's preferred editor
 * name to an editor type. openFile selects an existing tab for the same file instead of opening it
 * twice; otherwise createEditor builds the editor, wraps it in a TextContent, and createTab adds
 * and selects a tab with Close, Close Others and Close All menu items. Preferences are fetched
 * from the supplier on each use: the opened-files list is rewritten whenever the tabs or a tab's
 * file change, and opened or re-pathed files go to the recent list. Errors are shown as dialogs,
 * not thrown.
 */
package com.peldevan.fx.ide.tabs;

import com.peldevan.fx.ide.Preferences;
import com.peldevan.fx.ide.model.IEditor;
import com.peldevan.fx.ide.model.IEditorType;
import com.peldevan.fx.ide.model.IFileType;
import com.peldevan.fx.ide.model.TextContent;
import com.peldevan.fx.ide.util.DialogHelper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import javafx.beans.value.ChangeListener;
import javafx.collections.ListChangeListener;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EditorTabPane extends TabPane {

	private static final Logger log = LoggerFactory.getLogger(EditorTabPane.class);
	
	private Function<Path, IFileType> fileTypeFactory;
	private Function<String, IEditorType> editorFactroy;
	
	private Supplier<Preferences> prefSupplier;
	
	
	public EditorTabPane(Function<Path, IFileType> fileTypeFactory, Function<String, IEditorType> editorFactroy, Supplier<Preferences> prefSupplier) {
		super();
		this.fileTypeFactory = fileTypeFactory;
		this.editorFactroy = editorFactroy;
		this.prefSupplier = prefSupplier;
		
		setFocusTraversable(false);
		// Every tab gets a close button, and a click on it goes through that EditorTab's
		// close-request handler, so unsaved changes are still asked about.
		setTabClosingPolicy(TabClosingPolicy.ALL_TABS);
	}

	/**
	 * Stored files are reopened before the listener is added, so the restore does not rewrite the
	 * stored list once per reopened tab.
	 */
	public void initPref() {
		//restore tabs of the stored opened files
		List<String> openedFiles = prefSupplier.get().getOpenedFiles();
		openedFiles(openedFiles);
		
		getTabs().addListener(new ListChangeListener<Tab>() {

			@Override
			public void onChanged(Change<? extends Tab> c) {
				prefSupplier.get().saveOpenedFiles(getOpenedFiles());
			}
		});
		
	}
	
	public boolean isTabSelected() {
		return getSelectionModel().getSelectedItem() != null;
	}
	
	public IEditor getActiveCodeEditor() {
		if (!isTabSelected()) return null;
		// Tabs are added only by createTab here, so the cast holds for every tab this pane creates
		// itself.
		return ((EditorTab) getSelectionModel().getSelectedItem()).getCodeEditor();
	}
	
	public TextContent getActiveTextContent() {
		if (!isTabSelected()) return null;
		return ((EditorTab) getSelectionModel().getSelectedItem()).getTextContent();
	}

	public EditorTab getActiveTab() {
		if (!isTabSelected()) return null;
		return (EditorTab) getSelectionModel().getSelectedItem();
	}
	
	/**
	 * Returns the first tab index whose file is the same as the given one according to
	 * Files.isSameFile, so different spellings or links to one file still match. Tabs without a
	 * file are skipped. An access error on one tab shows a dialog and the scan goes on. Returns -1
	 * when nothing matches.
	 */
	private int getTabIndex(File file) {
		for (int i = 0; i < getTabs().size() ; i++) {
			TextContent textContent = ((EditorTab) getTabs().get(i)).getTextContent();
			if (textContent.getFile() != null) {
				try {
					if (Files.isSameFile(textContent.getFile(), file.toPath())) {
						return i;
					}
				} catch (IOException e) {
					log.error("File access error: " + file.getName(), e);
					DialogHelper.showError(this, file.getName(), String.format("File access error. [%s].\n%s", file.getName(), e));
				}
			}
		}
		return -1;
	}

	/**
	 * Collects the absolute paths of tabs that have a file, in tab order; new documents that were
	 * never saved are left out. This list is what gets stored in preferences.
	 */
	public List<String> getOpenedFiles() {
		List<String> files = new ArrayList<String>();
		for (int i = 0; i < getTabs().size() ; i++) {
			TextContent textContent = ((EditorTab) getTabs().get(i)).getTextContent();
			if (textContent.getFile() != null) {
				files.add(textContent.getFile().toAbsolutePath().toString());
			}
		}
		return files;
	}
	
	/**
	 * Paths that no longer exist are skipped silently. Each remaining path goes through openFile,
	 * so a duplicate in the list only selects the tab that is already open.
	 */
	public void openedFiles(List<String> files) {
		files.forEach(s -> {
			File f = new File(s);
			if (f.exists()) {
				openFile(f);
			}
		});
	}
	
	public void openFile(File file) {
		
		int tabIdx = getTabIndex(file);
		if (tabIdx != -1) {
			//dont open already opened files
			getSelectionModel().select(tabIdx);
			return;
		}
		
		// A null file type means the factory does not know this file, and the user gets an
		// "unknown type" error.
		IFileType fileType = fileTypeFactory.apply(file.toPath()); 
		if (fileType != null) {
			try {
				createEditor(fileType, file);
			} catch (IOException | IllegalStateException | IllegalArgumentException e) {
				log.error("Error in opening file: " + file.getName(), e);
				DialogHelper.showError(this, file.getName(), String.format("Error in opening file. [%s]\n%s", file.getName(), e.getMessage()));
			}
		}
		else {
			DialogHelper.showError(this, file.getName(), String.format("'%s' Loading codeEditor error. Unknown codeEditor type." ,file.getName()));
		}
		
	}
	
	/**
	 * Creates a new, empty document of the given type with no file, so it is neither stored as
	 * opened nor added to recent files until it is saved.
	 */
	public void openEditor(IFileType fileType)  {
		try {
			createEditor(fileType);
		} catch (IOException | IllegalArgumentException e) {
			log.error("Open editor error: " + fileType.getName(), e);
			DialogHelper.showError(this, fileType.getName(), String.format("Open editor error. type: [%s]\n%s", fileType.getName(), e.getMessage()));
		}
	}
	
	
	private void createEditor(IFileType fileType) throws IOException, IllegalArgumentException {
		createEditor(fileType, null);
	}
	
	/**
	 * The editor is configured with preferences and the type mode before it is wrapped in a
	 * TextContent. When there is a file, it is set before createTab adds its path listener, so
	 * that listener does not see this first path; that is why the file is added to the recent list
	 * directly here. An unknown editor name throws IllegalArgumentException, which both callers
	 * catch and show.
	 */
	private void createEditor(IFileType fileType, File file) throws IOException, IllegalArgumentException {
		
		IEditorType editorType = editorFactroy.apply(fileType.getPreferredEditor());
		if (editorType != null) {
			IEditor editor = editorType.createEditor();
			editor.registerPreferences(prefSupplier);
			
			editor.setTypeMode(fileType.getTypeMode());
			
			TextContent textContent = new TextContent(editor, fileType);			
			if (file != null) {
				textContent.setFile(file.toPath());
				prefSupplier.get().addToRecentFiles(file.getAbsolutePath());
			}
			createTab(textContent);
		}
		else {
			throw new IllegalArgumentException(String.format("Preferred Editor '%s' does't exist", fileType.getPreferredEditor())); 
		}
		
		
	}
	

	private void createTab(TextContent textContent) {
		EditorTab tab = new EditorTab(textContent);
		tab.setContextMenu( createTabContextMenu(tab));
		
		getTabs().add(tab);
		// add appends, so selecting the last tab selects the one just created.
		getSelectionModel().selectLast();
		
		// The cast picks the ChangeListener overload of addListener. After a save-as changes the
		// path, the listener stores the opened-files list again and adds the new path to recent
		// files.
		tab.getTextContent().getFileProp().addListener((ChangeListener<Path>) (observable, oldValue, newPath) -> {
			prefSupplier.get().saveOpenedFiles(getOpenedFiles());
			if (newPath != null) {
				prefSupplier.get().addToRecentFiles(newPath.toFile().getAbsolutePath());
			}
		});
	}

	
	private ContextMenu createTabContextMenu(EditorTab tab) {
		MenuItem menuItemClose = new MenuItem("Close");
		menuItemClose.setOnAction( event -> tab.requestClose() );
		
		
		MenuItem menuItemCloseOthers = new MenuItem("Close Others");
		menuItemCloseOthers.setOnAction( event ->  {
			// The loop runs from the end because requestClose removes the tab from the list; going
			// down keeps the lower indices valid. For example, with three tabs it visits 2, 1,
			// then 0. A tab whose close is refused simply stays.
			for (int i = getTabs().size() - 1 ; i >= 0 ; i--) {
				EditorTab tmpTab = (EditorTab) getTabs().get(i);
				if (tmpTab != tab)  {
					tmpTab.requestClose();
				}
			}
		});
		
		MenuItem menuItemCloseAll = new MenuItem("Close All");
		menuItemCloseAll.setOnAction( event ->  {
			for (int i = getTabs().size() - 1 ; i >= 0 ; i--) {
				((EditorTab) getTabs().get(i)).requestClose();
			}
		});
		
		return new ContextMenu( menuItemClose, menuItemCloseOthers, menuItemCloseAll);
	}
	
}
