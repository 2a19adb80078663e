/*
 * Lets the user draw a connection by dragging from one port skin to another. addPort attaches one
 * mouse handler to each port skin and keeps it in handlers so that removePort can detach it. The
 * handler runs a press, drag, release sequence, and the calls share source and tail. JavaFX
 * delivers the drags and the release of a press gesture to the pressed node, so all of them reach
 * the source port's handler, and the target is found by hit-testing the registered skins.
 * initialize and setValidator must be called before a release over a port, because that release
 * reads model and validator.
 */
package com.peldevan.fx.grapheditor;

import com.peldevan.datamodel.EModel;
import com.peldevan.datamodel.Port;
import com.peldevan.fx.grapheditor.skins.ElementSkin;
import com.peldevan.fx.grapheditor.skins.PortSkin;
import com.peldevan.fx.grapheditor.skins.SkinLookup;
import com.peldevan.fx.grapheditor.skins.TailSkin;

import java.util.LinkedHashMap;
import java.util.Map;

import javafx.event.EventHandler;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

/**
 * Draws new connections: pressing a port starts a tail, dragging stretches it to the mouse, and
 * releasing over another port adds the connection to the model if the validator allows it.
 */
public class ConnectorDragManager {

  private final SkinLookup skinLookup;
  private final GraphEditorView view;
  /**
   * Keyed by port so the same handler object can be removed later; the insertion order decides
   * which port portAt returns when skins overlap.
   */
  private final Map<Port, EventHandler<MouseEvent>> handlers = new LinkedHashMap<>();

  private EModel model;
  private ConnectorValidator validator;

  /** the port a drag started from, null while no drag runs */
  private Port source;
  /**
   * The tail is shown only during a drag and belongs to the source port.
   */
  private TailSkin tail;

  public ConnectorDragManager(SkinLookup skinLookup, GraphEditorView view) {
    this.skinLookup = skinLookup;
    this.view = view;
  }

  public void initialize(EModel model) {
    this.model = model;
  }

  public void setValidator(ConnectorValidator validator) {
    this.validator = validator;
  }

  public void addPort(Port port) {
    PortSkin skin = skinLookup.lookupPort(port);
    // With no skin there is nothing to listen on, and a port registered twice would get two
    // handlers and handle each event twice.
    if (skin == null || handlers.containsKey(port)) {
      return;
    }
    EventHandler<MouseEvent> handler = e -> handle(port, e);
    skin.getRoot().addEventHandler(MouseEvent.ANY, handler);
    handlers.put(port, handler);
  }

  public void removePort(Port port) {
    EventHandler<MouseEvent> handler = handlers.remove(port);
    PortSkin skin = skinLookup.lookupPort(port);
    if (handler != null && skin != null) {
      skin.getRoot().removeEventHandler(MouseEvent.ANY, handler);
    }
    // Ends a running drag whose source port is removed, so that its tail does not stay in the
    // view.
    if (port == source) {
      endDrag();
    }
  }

  private void handle(Port port, MouseEvent e) {
    if (e.getEventType() == MouseEvent.MOUSE_PRESSED && e.getButton() == MouseButton.PRIMARY) {
      source = port;
      tail = skinLookup.lookupTail(port);
      e.consume();
    } else if (e.getEventType() == MouseEvent.MOUSE_DRAGGED && source == port) {
      Point2D start = portPosition(port);
      if (start != null) {
        // The tail is added to the view on the first drag event rather than on the press, so a
        // plain click on a port draws nothing.
        if (tail.getRoot().getParent() == null) {
          view.add(tail);
        }
        // The mouse is converted from scene to view coordinates, the same space as start.
        tail.draw(start, view.sceneToLocal(e.getSceneX(), e.getSceneY()));
      }
      e.consume();
    } else if (e.getEventType() == MouseEvent.MOUSE_RELEASED && source == port) {
      // The hit test runs before endDrag, because portAt skips the source and endDrag clears it.
      Port target = portAt(e.getSceneX(), e.getSceneY());
      // Ends the drag before the model changes, so the tail is gone even if addConnection fails.
      endDrag();
      if (target != null && validator.prevalidate(port, target) && validator.validate(port, target)) {
        model.addConnection(port, target);
      }
      e.consume();
    }
  }

  private void endDrag() {
    if (tail != null) {
      view.remove(tail);
    }
    source = null;
    tail = null;
  }

  /** the registered port whose skin lies under the scene point, other than the source */
  private Port portAt(double sceneX, double sceneY) {
    // A port's bounds are its layout bounds mapped to the scene, so the rectangle follows the
    // zoom.
    for (Port port : handlers.keySet()) {
      PortSkin skin = skinLookup.lookupPort(port);
      Node root = skin == null ? null : skin.getRoot();
      if (port != source && root != null && root.localToScene(root.getLayoutBounds()).contains(sceneX, sceneY)) {
        return port;
      }
    }
    return null;
  }

  /** the port's connection point in view coordinates */
  private Point2D portPosition(Port port) {
    ElementSkin elementSkin = skinLookup.lookupElement(port.parent());
    PortSkin portSkin = skinLookup.lookupPort(port);
    if (elementSkin == null || portSkin == null) {
      return null;
    }
    // Element roots sit in a layer placed at the view's origin, so their parent coordinates are
    // view coordinates.
    return elementSkin.getRoot().localToParent(elementSkin.getPortPosition(portSkin));
  }
}
