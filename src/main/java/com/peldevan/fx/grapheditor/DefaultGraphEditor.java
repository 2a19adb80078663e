/*
 * Builds the editor from a view, a skin manager, an action manager and a controller, and reaches
 * the model only through the model property. A listener on that property hands each new model to
 * the default connector validator. The context menu's handler stores the click position before
 * showing the menu, so the actions can read where new elements go.
 */
package com.peldevan.fx.grapheditor;

import com.peldevan.datamodel.EModel;
import com.peldevan.datamodel.MObject;
import com.peldevan.fx.grapheditor.actions.ActionManager;
import com.peldevan.fx.grapheditor.selection.SelectionManager;
import com.peldevan.fx.grapheditor.skins.SkinLookup;
import com.peldevan.fx.grapheditor.skins.SkinManager;

import java.util.Collection;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.control.ContextMenu;
import javafx.scene.layout.Region;

/**
 * The graph editor: a view kept in sync with the model by a GraphEditorController, the editor's
 * context menu, and a DefaultConnectorValidator on the current model unless another validator is
 * set.
 */
public class DefaultGraphEditor implements GraphEditor {

  /**
   * The order of these initializers matters, because the view reads properties and the skin
   * manager reads the view.
   */
  private final ObjectProperty<EModel> model = new SimpleObjectProperty<>();
  private final GraphEditorProperties properties = new GraphEditorProperties();
  private final GraphEditorView view = new GraphEditorView(properties);
  private final SkinManager skinManager = new SkinManager(view);
  private final ActionManager<DefaultGraphEditor> actionManager = new ActionManager<>();
  private final GraphEditorController<DefaultGraphEditor> controller;

  public DefaultGraphEditor() {
    // The controller receives this editor while the constructor is still running, so it should
    // only keep the reference during construction.
    controller = new GraphEditorController<>(this, skinManager, view, properties, actionManager);
    // The actions read the controller's selection manager, so they come after it.
    actionManager.initialize(this);

    DefaultConnectorValidator validator = new DefaultConnectorValidator();
    // Property listeners fire only when the value changes, so setting the same model again does
    // not reach the validator.
    model.addListener((o, oldModel, newModel) -> validator.setModel(newModel));
    // A later setConnectorValidator replaces this validator in the controller, while the listener
    // above still hands it each new model.
    controller.setConnectorValidator(validator);

    ContextMenu contextMenu = actionManager.createContextMenu();
    view.setOnContextMenuRequested(e -> {
      // The event's x and y are in the view's own coordinates: new elements go there.
      properties.setContextMenuLatestPosition(new GraphEditorProperties.Position(e.getX(), e.getY()));
      // The menu is placed in screen coordinates, while the stored position uses the view
      // coordinates above.
      contextMenu.show(view, e.getScreenX(), e.getScreenY());
      // Consumed so that the event goes no further up the scene graph.
      e.consume();
    });
  }

  @Override
  public void setConnectorValidator(ConnectorValidator validator) {
    controller.setConnectorValidator(validator);
  }

  @Override
  public void setModel(EModel model) {
    this.model.set(model);
  }

  @Override
  public EModel getModel() {
    return model.get();
  }

  @Override
  public void reload() {
    EModel current = getModel();
    // Setting the same model again would fire no change, so the model goes through null and both
    // changes reach the listeners. If the current model is null, both calls change nothing.
    setModel(null);
    setModel(current);
  }

  @Override
  public ObjectProperty<EModel> modelProperty() {
    return model;
  }

  @Override
  public Region getView() {
    return view;
  }

  @Override
  public GraphEditorProperties getProperties() {
    return properties;
  }

  @Override
  public SkinLookup getSkinLookup() {
    return controller.getSkinLookup();
  }

  @Override
  public SkinManager getSkinManager() {
    return skinManager;
  }

  @Override
  public ActionManager getActionManager() {
    return actionManager;
  }

  @Override
  public SelectionManager getSelectionManager() {
    return controller.getSelectionManager();
  }

  @Override
  public void delete(Collection<MObject> objects) {
    controller.removeFromModel(objects);
  }
}
