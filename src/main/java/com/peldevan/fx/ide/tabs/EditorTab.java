/*
 * A tab that shows one TextContent's editor control, titles itself from the content's name with a
 * leading "*" while there are unsaved changes, and guards closing. On a close request with unsaved
 * changes it asks whether to save. A chosen save that leaves the content dirty consumes the event
 * and keeps the tab open; otherwise dispose releases the tab's bindings, handlers, nodes and the
 * content. save writes in place or falls back to saveAs, and both report failures in an error
 * dialog instead of throwing. requestClose lets other code close the tab through the same handler.
 */
package com.peldevan.fx.ide.tabs;

import com.peldevan.fx.ide.model.IEditor;
import com.peldevan.fx.ide.model.TextContent;
import com.peldevan.fx.ide.util.DialogHelper;

import java.io.File;
import java.io.IOException;

import javafx.beans.binding.Bindings;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.control.Tab;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EditorTab extends Tab{

	private static final Logger log = LoggerFactory.getLogger(EditorTab.class);
	
	private TextContent textContent;
	
	public EditorTab(TextContent textContent) {
		super();
		setGraphic(textContent.getIcon());		
		setContent(textContent.getEditor().getEditorControl());
		
		this.textContent = textContent;
		
		//update title when file dirty state and name change
		textProperty().bind(Bindings.createStringBinding(() ->  (textContent.dirtyProperty().get() ? "*" : "") + textContent.nameProperty().get() ,  textContent.dirtyProperty(), textContent.nameProperty()));
		
		setOnCloseRequest(new EventHandler<Event>() {

			@Override
			public void handle(Event event) {
				if (textContent.isDirty()) {
					if (DialogHelper.showYesNoDialog(getContent(), textContent.getName(), "CodeEditor has been modifiend. Save changes?")) {
						save();
						// save reports errors itself and returns nothing, and saveAs also returns
						// quietly when its dialog is cancelled, so the dirty flag is re-checked to
						// tell whether the save actually happened.
						if (textContent.isDirty()) {
							event.consume();
							return;
						}
					}
				}
				// Runs unless a chosen save did not complete; answering No drops the
				// changes.
				EditorTab.this.dispose();
			}
		});
		
		
	}

	public void save() {
		// save file
		if (textContent.isFileExist()) {
			try {
				textContent.saveFile();
			} catch (IllegalStateException | IOException e) {
				log.error("Saving file error: " + textContent.getFile().getFileName(), e);
				DialogHelper.showError(getContent(), textContent.getName(), String.format("Saving file error. [%s].\n%s", textContent.getFile().getFileName(), e));
			}
		}
		else {
			saveAs();
		}
	}
	
	public void saveAs() {
		
		// An initial name is offered only when the content already has a file; a new document
		// opens the dialog with no name.
		String fileName = (textContent.getFile() != null) ? textContent.getName(): null ;
		File file = DialogHelper.saveFile(getContent(), fileName, textContent.getFileType().getExtensionFilter());
		// A null file means the dialog was cancelled; nothing is written and the content stays
		// dirty.
		if (file == null) return;
		try {
			textContent.saveAs(file.toPath());
		} catch (IllegalStateException | IOException e) {
			log.error("Saving file error: " + file.getName(), e);
			DialogHelper.showError(getContent(), textContent.getName(), String.format("Saving file error. [%s]\n%s", file.getName(), e.getMessage()));
		}
	}

	public IEditor getCodeEditor() {
		return textContent.getEditor();
	}
	
	public TextContent getTextContent() {
		return textContent;
	}
	
	/**
	 * Removing the tab from the list does not raise a close request, so the close request handler
	 * is run here first; the tab stays open if it consumes the event.
	 */
	public void requestClose() {
		EventHandler<Event> closeHandler = getOnCloseRequest();
		if (closeHandler != null) {
			Event closeEvent = new Event(this, this, Tab.TAB_CLOSE_REQUEST_EVENT);
			closeHandler.handle(closeEvent);
			if (closeEvent.isConsumed()) {
				return;
			}
		}
		
		// The handler above has already disposed the tab at this point, so all that remains is to
		// take the tab out of the pane's list.
		int selectedIndex =  getTabPane().getTabs().indexOf(this);
		if(selectedIndex != -1) {
			getTabPane().getTabs().remove(selectedIndex);
		}
		// The closed event is fired by hand, and only when an onClosed handler is set.
		if (getOnClosed() != null) {
			Event.fireEvent( EditorTab.this, new Event(Tab.CLOSED_EVENT ) );
		}
	}
	
	/**
	 * Undoes what the constructor and the pane set up: the title binding, the close handler, the
	 * context menu, the graphic and the editor node. It then disposes the content, so the tab must
	 * not be reused afterwards.
	 */
	public void dispose() {
		textProperty().unbind();
		setOnCloseRequest(null);
		setContextMenu(null);

		setGraphic(null);
		setContent(null);
		textContent.dispose();
		
	}
}
