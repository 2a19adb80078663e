/*
 * Contract for an editor control. Content is read and replaced as strings, and edits are announced
 * on changeEvents(), where CONTENT is the only kind defined; TextContent listens to it to refresh
 * its dirty flag. Undo and redo availability come both as observable values for binding and as
 * plain booleans, and preferences are attached through a supplier and later detached.
 */
package com.peldevan.fx.ide.model;

import com.peldevan.fx.ide.Preferences;

import java.util.function.Supplier;

import javafx.beans.value.ObservableBooleanValue;
import javafx.scene.Node;

import org.reactfx.EventStream;

public interface IEditor
{
  /* ********************************************************************** */
  // API
  /* ********************************************************************** */

  public static enum CHANGE { CONTENT }

  public EventStream<CHANGE> changeEvents();

  public void setTextContent(String text);

  public String getTextContent();

  public String getSelectedContent();

  public String getTypeMode();

  public void setTypeMode(String type);

  public String[] getSupportedTypedModes();

  public Node getEditorControl();

  public ObservableBooleanValue undoAvailableProperty();
  public boolean isUndoAvailable();

  public ObservableBooleanValue redoAvailableProperty();
  public boolean isRedoAvailable();

  public void doUndo();

  public void doRedo();

  public void doCopy();

  public void doCut();

  public void doPaste();

  public void registerPreferences(Supplier<Preferences> prefs);

  public void unregisterPreferences();

}
