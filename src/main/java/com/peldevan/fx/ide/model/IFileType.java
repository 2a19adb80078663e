/*
 * Describes a kind of file. ScriptIDEModel keys it by getName() and maps each pattern of
 * getExtensionFilter() to it, and TextContent uses createGraphics() for its icon.
 */
package com.peldevan.fx.ide.model;

import javafx.scene.Node;
import javafx.stage.FileChooser;

public interface IFileType
{
  /* ********************************************************************** */
  // API
  /* ********************************************************************** */

  public String getName();

  public FileChooser.ExtensionFilter getExtensionFilter();

  public Node createGraphics();

  public String getPreferredEditor();

  public String getTypeMode();
}
