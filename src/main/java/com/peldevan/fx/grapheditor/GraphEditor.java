package com.peldevan.fx.grapheditor;

import com.peldevan.datamodel.EModel;
import com.peldevan.datamodel.MObject;
import com.peldevan.fx.grapheditor.actions.ActionManager;
import com.peldevan.fx.grapheditor.selection.SelectionManager;
import com.peldevan.fx.grapheditor.skins.SkinLookup;
import com.peldevan.fx.grapheditor.skins.SkinManager;

import java.util.Collection;

import javafx.beans.property.ObjectProperty;
import javafx.scene.layout.Region;

/**
 * GraphEditorController listens on modelProperty(), so a model set through it replaces all skins
 * in the view. It also reads getView()'s scene to defer layout updates until the view is attached.
 */
public interface GraphEditor {

  /** sets the connector validator */
  public void setConnectorValidator(ConnectorValidator validator);

  /** sets a new model for this graph editor. */
  public void setModel(EModel model);

  /** returns the model */
  public EModel getModel();

  /** reloads the editor */
  public void reload();

  /** Returns the model property to attach some listeners. */
  public ObjectProperty<EModel> modelProperty();

  /** returns the view of this graph editor */
  public Region getView();

  /** Returns the properties. */
  public GraphEditorProperties getProperties();

  /** returns the skin lookup */
  public SkinLookup getSkinLookup();

  /** returns the skin manager */
  public SkinManager getSkinManager();

  /** returns the action manager */
  public ActionManager getActionManager();

  /** returns the Selection manager */
  public SelectionManager getSelectionManager();

  /** deletes the given objects. */
  public void delete(Collection<MObject> pObjects);
}
