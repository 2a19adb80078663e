/*
 * Keeps the editor's view in step with its EModel. Model swaps and model change events queue
 * elements, ports, connections and joints into pending sets, while removals are applied to the
 * skin, selection and drag managers at once. process drains the pending sets in a fixed order,
 * creating skins and registering each item, then refreshes the ports and joints marked dirty and
 * redraws through the layouter. process runs only on the FX application thread and never re-enters
 * itself, so work queued elsewhere waits for a later process call.
 */
package com.peldevan.fx.grapheditor;

import com.peldevan.core.observer.IObserver;
import com.peldevan.datamodel.Connection;
import com.peldevan.datamodel.EModel;
import com.peldevan.datamodel.Element;
import com.peldevan.datamodel.MObject;
import com.peldevan.datamodel.Port;
import com.peldevan.datamodel.events.ModelChangeEvent;
import com.peldevan.fx.grapheditor.actions.ActionManager;
import com.peldevan.fx.grapheditor.model.Joint;
import com.peldevan.fx.grapheditor.selection.DefaultSelectionManager;
import com.peldevan.fx.grapheditor.selection.SelectionManager;
import com.peldevan.fx.grapheditor.skins.ConnectionSkin;
import com.peldevan.fx.grapheditor.skins.SkinLookup;
import com.peldevan.fx.grapheditor.skins.SkinManager;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.beans.value.WeakChangeListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GraphEditorController<E extends GraphEditor> {

  private static final Logger LOGGER = LoggerFactory.getLogger(GraphEditorController.class);

  /**
   * Elements whose port skins updatePorts refreshes in the next process run; as a set, an element
   * marked several times is refreshed once.
   */
  private final Collection<Element> mElementPortsDirty = new HashSet<>();
  /**
   * Connections whose joints are updated in the last step of process; filled by added connections
   * and joints and by jointChanged.
   */
  private final Collection<Connection> mConnectionsDirty = new HashSet<>();
  /**
   * Pending additions: filled by the add methods, emptied by process, and pruned by the remove
   * methods so a removed item never gets a skin.
   */
  private final Collection<Connection> mConnectionsToAdd = new HashSet<>();
  private final Collection<Element> mElementsToAdd = new HashSet<>();
  private final Collection<Joint> mJointsToAdd = new HashSet<>();
  private final Collection<Port> mPortsToAdd = new HashSet<>();

  private final ConnectionLayouter mConnectionLayouter;

  private final ConnectorDragManager mConnectorDragManager;
  private final DefaultSelectionManager mSelectionManager;
  private final SkinManager mSkinManager;
  private final ActionManager<DefaultGraphEditor> actionManager;
  private final E mEditor;

  /**
   * Held in a field because the WeakChangeListener only references it weakly; without this strong
   * reference it could be collected and model swaps would go unnoticed.
   */
  private final ChangeListener<EModel> mModelChangeListener =
      (observable, oldModel, newModel) -> modelChanged(oldModel, newModel);
  /**
   * Stored once so detachChangeEvent gets the same object that attachChangeEvent got; each
   * evaluation of this::modelChangeHandler creates a new instance.
   */
  private final IObserver<ModelChangeEvent> modelChangeListener = this::modelChangeHandler;

  /** A flag for preventing multiple processings */
  private boolean mProcessing = false;

  /** ctor */
  public GraphEditorController(
      final E editor,
      final SkinManager manager,
      final GraphEditorView view,
      final GraphEditorProperties properties,
      ActionManager actionManager) {
    mEditor = Objects.requireNonNull(editor, "GraphEditor instance may not be null!");
    mConnectionLayouter = new DefaultConnectionLayouter(manager);
    mSkinManager = Objects.requireNonNull(manager, "SkinManager may not be null!");
    mConnectorDragManager = new ConnectorDragManager(manager, view);
    mSelectionManager = new DefaultSelectionManager(manager, view);
    this.actionManager = actionManager;
    initDefaultListeners();
    // The listener only reports later swaps, so the model present at construction is loaded by the
    // direct modelChanged call below.
    editor.modelProperty().addListener(new WeakChangeListener<>(mModelChangeListener));
    modelChanged(null, editor.getModel());
  }

  /** inits properties listeners */
  private void initDefaultListeners() {
    // NYI
  }

  /** handles changes of the model */
  private void modelChanged(final EModel oldValue, final EModel newValue) {
    // The old model is detached first so its events no longer reach this controller while its
    // items are torn down.
    if (oldValue != null) {
      oldValue.detachChangeEvent(modelChangeListener);
      for (int i = 0; i < oldValue.getElements().size(); i++) {
        removeElement(oldValue.getElements().get(i));
      }
      for (int i = 0; i < oldValue.getConnections().size(); i++) {
        removeConnection(oldValue.getConnections().get(i));
      }
    }
    // Clearing all skins also drops anything the per-item removals did not reach before the new
    // model is loaded.
    mSkinManager.clear();
    actionManager.initializeModel(null);
    if (newValue != null) {
      // Elements and connections are only queued here; the process call below creates their skins
      // in one pass.
      for (Element e : newValue.getElements()) {
        addElement(e);
      }
      for (Connection c : newValue.getConnections()) {
        addConnection(c);
      }
      // process all changes:
      process();
      // initializes managers:
      mSelectionManager.initialize(newValue);
      // The managers are initialized after process, so the new model's skins already exist when
      // they start.
      mConnectionLayouter.initialize(newValue);
      mConnectorDragManager.initialize(newValue);
      actionManager.initializeModel(newValue);
      // listen for changes:
      newValue.attachChangeEvent(modelChangeListener);

      // Layout values need the view to be in a scene; the update waits for a scene and is then
      // deferred to a later FX pulse.
      executeOnceWhenPropertyIsNonNull(
          mEditor.getView().sceneProperty(), scene -> Platform.runLater(() -> updateLayoutValues(newValue)));
    }
  }

  /** handles changes of the model */
  private void modelChangeHandler(ModelChangeEvent event) {
    // Each event only updates the pending and dirty sets or removes skins; the single process call
    // afterwards applies the queued work.
    switch (event.getType()) {
      case ADDED_ELEMENT -> addElement(event.getElement());
      case REMOVED_ELEMENT -> removeElement(event.getElement());
      case ADDED_CONNECTION -> addConnection(event.getConnection());
      case REMOVED_CONNECTION -> removeConnection(event.getConnection());
      case PROP_CHANGE_CONNECTION -> jointChanged(event.getConnection());
      case ADDED_PORT -> addPort(event.getPort());
      // Removing a port changes its element's port layout, so the remaining port skins of that
      // element are refreshed.
      case REMOVED_PORT -> {
        removePort(event.getPort());
        markConnectorsDirty(event.getElement());
      }
    }
    process();
  }

  /** removes a collection of objects from the model. */
  public void removeFromModel(Collection<MObject> pList) {
    pList.forEach(p -> removeFromModel(p));
  }

  /** removes an element or a connection from the model. */
  public void removeFromModel(MObject pObj) {
    // Without a model there is nothing to remove from, so the call is ignored.
    if (mEditor.getModel() == null) {
      return;
    }
    // Only elements and connections are removed; any other MObject is ignored.
    if (pObj instanceof Element) {
      mEditor.getModel().removeElement((Element) pObj);
    }
    else if (pObj instanceof Connection) {
      mEditor.getModel().removeConnection((Connection) pObj);
    }
  }

  /** Called if the editor is attached to the scene */
  private void updateLayoutValues(final EModel model) {
    // Skips the deferred update if the editor switched to another model after it was scheduled.
    if (mEditor.getModel() != model) {
      return;
    }
  }

  /**
   * Synchronizes the model and the view. This method makes sure that all ports, elements and
   * connections exists in the view. Cyclic calls are not supported.
   *
   * <p>ATTENTION: This method should not be called within a callback.
   */
  public final void process() {
    // A nested call, for example one made from a manager callback during processing, returns at
    // once, as does any call off the FX thread; queued items stay for the next run.
    if (mProcessing || !Platform.isFxApplicationThread()) {
      return;
    }
    // The finally block resets the flag even when a step throws, so later calls are not blocked.
    mProcessing = true;
    try {
      // Adding elements and ports marks elements dirty, and adding connections and joints marks
      // connections dirty, so the two dirty loops run last and cover everything queued in this
      // run.
      if (!mElementsToAdd.isEmpty()) {
        Iterator<Element> eit = mElementsToAdd.iterator();
        while (eit.hasNext()) {
          Element n = eit.next();
          mSkinManager.lookupOrCreateElement(n);
          mSelectionManager.addElement(n);
          markConnectorsDirty(n);
          // An item leaves its set only after it has been handled, so if a step throws, that item
          // and the rest are kept for the next call.
          eit.remove();
        }
      }

      if (!mPortsToAdd.isEmpty()) {
        Iterator<Port> pit = mPortsToAdd.iterator();
        while (pit.hasNext()) {
          Port p = pit.next();
          mSkinManager.lookupOrCreatePort(p);
          mConnectorDragManager.addPort(p);
          mSelectionManager.addPort(p);
          // A new port changes its parent's port layout, so the parent element is refreshed as
          // well.
          markConnectorsDirty(p.parent());
          pit.remove();
        }
      }

      if (!mConnectionsToAdd.isEmpty()) {
        Iterator<Connection> cit = mConnectionsToAdd.iterator();
        while (cit.hasNext()) {
          Connection c = cit.next();
          mSkinManager.lookupOrCreateConnection(c);
          mSelectionManager.addConnection(c);
          mConnectionsDirty.add(c);
          cit.remove();
        }
      }

      if (!mJointsToAdd.isEmpty()) {
        Iterator<Joint> jit = mJointsToAdd.iterator();
        while (jit.hasNext()) {
          Joint joint = jit.next();
          mSkinManager.lookupOrCreateJoint(joint);
          mSelectionManager.addJoint(joint);
          // A new joint changes the shape of its connection, which is therefore refreshed.
          mConnectionsDirty.add(joint.getConnection());
          jit.remove();
        }
      }

      if (!mElementPortsDirty.isEmpty()) {
        Iterator<Element> drit = mElementPortsDirty.iterator();
        while (drit.hasNext()) {
          mSkinManager.updatePorts(drit.next());
          drit.remove();
        }
      }

      if (!mConnectionsDirty.isEmpty()) {
        Iterator<Connection> drit = mConnectionsDirty.iterator();
        while (drit.hasNext()) {
          Connection eConnection = drit.next();
          mSkinManager.updateJoints(eConnection);
          drit.remove();
        }
      }

      // call finish method for e.g. adding the skin to the visible editor
      // representation
      // this might be overwritten by the subclass
      processingDone();
    }
    finally {
      mProcessing = false;
    }
  }

  /** This method may be used to specify further actions after the editor was completely defined. */
  protected void processingDone() {
    // Runs after every completed process call; subclasses may override it, and the default redraws
    // all connections.
    mConnectionLayouter.redrawAll();
  }

  /** called to add joints if necessary */
  private void addJoint(final Joint pJoint) {
    mJointsToAdd.add(pJoint);
  }

  /** called if a joint changed/added/removed. */
  private void jointChanged(final Connection pConnection) {

    // get potential added or removed joint

    List<Joint> list = ConnectionSkin.getJointsFromConnection(pConnection);
    // The joints now on the connection are compared with those already skinned, in both
    // directions. With list [a, b] and registered [b, c], a is queued and c is removed at once.
    List<Joint> registered = mSkinManager.getConnectionRegisteredJoints(pConnection);

    // removes / adds joints:

    List<Joint> newJoints = list.stream().filter(n -> !registered.contains(n)).toList();
    List<Joint> removedJoints = registered.stream().filter(r -> !list.contains(r)).toList();

    for (Joint j : newJoints) {
      addJoint(j);
    }

    for (Joint j : removedJoints) {
      removeJoint(j);
    }

    // The connection is refreshed even when no joint was added or removed, so joints that only
    // moved are updated too.
    mConnectionsDirty.add(pConnection);
  }

  /** handles removals of joints. */
  private void removeJoint(final Joint pJoint) {
    // Removal is immediate; it also cancels a pending addition so process never creates a skin for
    // a removed joint.
    mJointsToAdd.remove(pJoint);
    mSelectionManager.removeJoint(pJoint);
    mSelectionManager.clearSelection(pJoint);
    mSkinManager.removeJoint(pJoint);
  }

  /** Marks the ports of an element as "dirty". */
  protected final void markConnectorsDirty(final Element pElement) {
    mElementPortsDirty.add(pElement);
  }

  /** creates the views for connections */
  private void addConnection(final Connection pConnection) {
    // The joints of a new connection are queued with it, so process creates the connection skin
    // before its joint skins.
    mConnectionsToAdd.add(pConnection);
    for(Joint j : ConnectionSkin.getJointsFromConnection(pConnection)) {
      addJoint(j);
    }
  }

  /** handles removals of connections. */
  private void removeConnection(final Connection pConnection) {
    mConnectionsToAdd.remove(pConnection);
    mSelectionManager.removeConnection(pConnection);
    mSelectionManager.clearSelection(pConnection);
    mSkinManager.removeConnection(pConnection);
    // Joint skins belong to the connection and are removed with it.
    for(Joint j : ConnectionSkin.getJointsFromConnection(pConnection)) {
      removeJoint(j);
    }
  }

  private void addElement(final Element pElement) {
    mElementsToAdd.add(pElement);
    // Each port of a new element is queued separately; each port added in process marks the
    // element dirty again, which the set collapses into one refresh.
    for (int i = 0; i < pElement.getPorts().size(); i++) {
      addPort(pElement.getPorts().get(i));
    }
  }

  private void removeElement(final Element pElement) {
    mElementsToAdd.remove(pElement);
    // Ports are removed before the element itself, taking them out of the drag and selection
    // managers as well.
    for (int i = 0; i < pElement.getPorts().size(); i++) {
      removePort(pElement.getPorts().get(i));
    }
    mSelectionManager.removeElement(pElement);
    mSelectionManager.clearSelection(pElement);
    mSkinManager.removeElement(pElement);
  }

  private void addPort(final Port pPort) {
    mPortsToAdd.add(pPort);
  }

  private void removePort(final Port pPort) {
    mPortsToAdd.remove(pPort);
    mSelectionManager.removePort(pPort);
    mConnectorDragManager.removePort(pPort);
    mSkinManager.removePort(pPort);
  }

  /** Returns the connection layouter */
  public final ConnectionLayouter getConnectionLayouter() {
    return mConnectionLayouter;
  }

  /** Returns the editor */
  public final E getEditor() {
    return mEditor;
  }

  public final SkinLookup getSkinLookup() {
    return mSkinManager;
  }

  public final SelectionManager getSelectionManager() {
    return mSelectionManager;
  }

  /** sets the validator */
  public final void setConnectorValidator(final ConnectorValidator pValidator) {
    // Only the connector drag manager consults the validator, when the user drags a new
    // connection.
    mConnectorDragManager.setValidator(pValidator);
  }

  /**
   * Executes a consumer once when the given property is non-null. As soon as the property is
   * non-null the callback is executed once and the listener is removed from the pProperty.
   */
  private static <T> void executeOnceWhenPropertyIsNonNull(ObservableValue<T> pProperty, Consumer<T> pConsumer) {
    // A null property means nothing will ever arrive, so the consumer is never called.
    if (pProperty == null) {
      return;
    }
    T value = pProperty.getValue();
    // An already present value is consumed right away on the calling thread, with no listener.
    if (value != null) {
      pConsumer.accept(value);
    }
    else {
      // An anonymous class is used so the listener can refer to itself with this and remove
      // itself.
      pProperty.addListener(new InvalidationListener() {
        @Override
        public void invalidated(Observable pObservable) {
          T value = pProperty.getValue();
          if (value != null) {
            // The listener removes itself before calling the consumer, so the consumer runs at
            // most once even if the value changes again.
            pProperty.removeListener(this);
            pConsumer.accept(value);
          }
        }
      });
    }
  }
}
