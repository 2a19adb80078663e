/*
 * Ties an editor to an optional file on disk and tracks whether the editor text differs from that
 * file. The path, display name and dirty flag are read-only JavaFX properties that UI code can
 * bind to. setFile loads an existing file into the editor, saveAs creates the file if needed and
 * writes to it, and saveFile writes to the current file. The dirty flag is recomputed after each
 * editor change event and after each save, by rereading the whole file and comparing it with the
 * editor text.
 */
package com.peldevan.fx.ide.model;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.ReadOnlyProperty;
import javafx.beans.property.ReadOnlyStringProperty;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.scene.Node;

public class TextContent
{
  /* ********************************************************************** */
  // Constants
  /* ********************************************************************** */

  private static final String UNTITLED_FILE = "Untitled";

  /* ********************************************************************** */
  // Variables
  /* ********************************************************************** */

  private ReadOnlyBooleanWrapper isDirtyProp;
  private ReadOnlyStringWrapper nameProperty;

  private ReadOnlyObjectWrapper<Path> fileProp;

  private IFileType fileType;
  private IEditor editor;

  /* ********************************************************************** */
  // Constructors
  /* ********************************************************************** */

  public TextContent(IEditor editor, IFileType fileType)
  {
    // Starts clean even when there is no file; it only turns dirty on the first change event.
    isDirtyProp = new ReadOnlyBooleanWrapper(false);
    fileProp = new ReadOnlyObjectWrapper<>(null);

    this.editor = editor;
    this.fileType = fileType;

    // No file is set yet, so the initial name is "Untitled".
    nameProperty = new ReadOnlyStringWrapper(getFileName());
    // Each change event triggers a full read of the file, so the cost of an edit grows with the
    // file size.
    editor.changeEvents().subscribe(change -> isDirtyProp.set(_isDirty()));
  }

  public TextContent(IEditor editor, IFileType fileType, Path file)
  {
    this(editor, fileType);

    // The name set here keeps its extension, unlike getFileName(), which strips it; a null file
    // leaves the name "Untitled".
    fileProp.setValue(file);
    if(file != null)
      nameProperty.set(file.getFileName().toString());
  }

  /* ********************************************************************** */
  // Functions
  /* ********************************************************************** */

  public IEditor getEditor(){ return editor; }

  public IFileType getFileType(){ return fileType; }

  /**
   * Asks the file type for a new graphic on each call.
   */
  public Node getIcon() { return fileType.createGraphics(); }

  public String getFileName()
  {
    if(fileProp.get() != null)
    {
      String fileName = fileProp.get().getFileName().toString();
      // For "script.js" the last dot is at index 6, giving "script".
      int dot = fileName.lastIndexOf('.');
      // names without an extension are returned as they are
      return dot < 0 ? fileName : fileName.substring(0, dot);
    }

    return UNTITLED_FILE;
  }
  public ReadOnlyStringProperty nameProperty() { return nameProperty.getReadOnlyProperty(); }
  public String getName(){ return nameProperty.get(); }

  public void saveFile() throws IOException, NullPointerException
  {
    // A null path or a path that is not on disk is rejected, so saveAs creates the file before
    // calling this.
    if(!isFileExist())
      throw new IllegalStateException("File not exist");;

    // Text is encoded with the platform default charset; the dirty flag is recomputed afterwards
    // and is false when the bytes read back equal the editor text.
    Files.write(fileProp.get(), editor.getTextContent().getBytes());
    isDirtyProp.set(_isDirty());
  }

  public boolean isFileExist()
  {
    // Both an unset path and a missing file count as not existing.
    if(fileProp.get()!=null && Files.exists(fileProp.get()))
      return true;
    return false;
  }
  public Path getFile(){ return fileProp.get(); }
  public ReadOnlyProperty<Path> getFileProp() { return fileProp.getReadOnlyProperty(); }
  private void loadFile() throws IOException
  {
    // Decodes with the platform default charset, matching the encoding used by saveFile.
    String data = new String(Files.readAllBytes(fileProp.get()));
    editor.setTextContent(data);
  }
  /**
   * The path is stored only after the existence check; the displayed name keeps its extension.
   */
  public void setFile(Path file) throws IOException, IllegalStateException
  {
    // The path is checked before anything changes, so a failed call leaves the previous file and
    // name as they were.
    if(file == null || !Files.exists(file))
      throw new IllegalStateException("File not exist");

    fileProp.set(file);

    nameProperty.set(file.getFileName().toString());

    // Reading the file happens last, so the path and name are already updated if the read fails.
    loadFile();
  }

  public void saveAs(Path file) throws IOException, NullPointerException
  {
    // A null path is rejected before any file is created.
    if(file == null)
      throw new IllegalStateException("File can't be null");

    // The file is created empty first so that saveFile's existence check passes.
    if(!Files.exists(file))
      Files.createFile(file);

    fileProp.set(file);

    nameProperty.set(file.getFileName().toString());

    // Writes the editor text and recomputes the dirty flag against the new file.
    saveFile();
  }

  /* ********************************************************************** */
  // Functions - Dirty mark
  /* ********************************************************************** */

  public ReadOnlyBooleanProperty dirtyProperty() { return isDirtyProp.getReadOnlyProperty(); }
  public boolean isDirty() { return isDirtyProp.get(); }
  private boolean _isDirty()
  {
    // Without a file the content always counts as dirty.
    if(fileProp.get() == null)
      return true;

    try
    {
      // Any read failure also counts as dirty, so unreadable content is never reported as saved.
      String fileData = new String(Files.readAllBytes(fileProp.get()));
      if(fileData.equals(editor.getTextContent()))
        return false;
    }
    catch (IOException e) { return true; }

    return true;
  }

  /* ********************************************************************** */
  // Implementation
  /* ********************************************************************** */
  public void dispose(){}

}
