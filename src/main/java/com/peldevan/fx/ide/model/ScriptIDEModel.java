/*
 * Registry of editor types and file types, looked up by name and by file extension. registerType
 * stores a file type under its name and maps each pattern of its extension filter to it, so
 * isFileTypeDefined and getFileType can later resolve a path from the suffix of its file name.
 * Both name maps keep registration order, which is also the order getFileExtensions returns
 * filters in. Registering a name or extension a second time replaces the earlier entry.
 */
package com.peldevan.fx.ide.model;

import java.nio.file.Path;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javafx.stage.FileChooser;

public class ScriptIDEModel
{
  public static final FileChooser.ExtensionFilter allFilesExtension = new FileChooser.ExtensionFilter("All Files", "*.*");

  Map<String, IEditorType> editorTypes;

  Map<String, IFileType> fileTypes;
  /**
   * Keys are suffixes with their leading dot, such as ".txt".
   */
  Map<String, IFileType> assotiations;

  public ScriptIDEModel()
  {
    editorTypes = new LinkedHashMap<String, IEditorType>();

    fileTypes = new LinkedHashMap<String, IFileType>();
    assotiations = new HashMap<String, IFileType>();

  }

  public void registerEditor(IEditorType editor) { editorTypes.put(editor.name(), editor); }

  public Collection<IEditorType> getEditorTypes() { return editorTypes.values(); }

  public IEditorType getEditor(String type)
  {
    if(editorTypes.containsKey(type))
      return editorTypes.get(type);

    return null;
  }

  public void registerType(IFileType type)
  {
    fileTypes.put(type.getName(), type);
    // Drops the first character of each pattern, so "*.txt" is stored as ".txt" and matches
    // getSuffix, which keeps the dot.
    type.getExtensionFilter().getExtensions().forEach(e -> assotiations.put(e.substring(1), type));
  }

  public FileChooser.ExtensionFilter[] getFileExtensions()
  {
    return fileTypes.values().stream()
        .map(type -> type.getExtensionFilter())
        .toArray(FileChooser.ExtensionFilter[]::new);
  }

  public Collection<IFileType> getFileTypes(){ return fileTypes.values(); }

  public boolean isFileTypeDefined(Path path)
  {
    if(assotiations.containsKey(getSuffix(path)))
      return true;
    return false;
  }

  public IFileType getFileType(Path path)
  {
    String suffix = getSuffix(path);
    if(assotiations.containsKey(suffix))
      return assotiations.get(suffix);
    return null;
  }

  private String getSuffix(Path path)
  {
    String fileName = path.getFileName().toString();
    if(fileName.contains("."))
    {
      // Takes the text from the last dot on, so "a.tar.gz" gives ".gz".
      return fileName.substring(fileName.lastIndexOf("."));
    }
    // A name with no dot maps to the empty suffix.
    return "";
  }
}
