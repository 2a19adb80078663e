package com.peldevan.fx.grapheditor;

import com.peldevan.datamodel.Connection;
import com.peldevan.datamodel.EModel;
import com.peldevan.datamodel.Port;
import com.peldevan.fx.grapheditor.skins.ConnectionSkin;
import com.peldevan.fx.grapheditor.skins.ElementSkin;
import com.peldevan.fx.grapheditor.skins.PortSkin;
import com.peldevan.fx.grapheditor.skins.SkinLookup;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import javafx.beans.value.ChangeListener;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.transform.Transform;

/**
 * Draws every connection between the current positions of its ports, and draws again whenever a
 * connected port moves on screen (its element moved or was laid out anew).
 */
public class DefaultConnectionLayouter implements ConnectionLayouter {

  private final SkinLookup skinLookup;
  private EModel model;

  /** port roots already followed, weakly held so removed skins can go */
  private final Set<Node> followedPorts = Collections.newSetFromMap(new WeakHashMap<>());
  private final ChangeListener<Transform> portMoved = (o, ov, nv) -> redrawAll();

  public DefaultConnectionLayouter(SkinLookup skinLookup) {
    this.skinLookup = skinLookup;
  }

  @Override
  public void initialize(EModel model) {
    this.model = model;
    // The controller builds the skins of a new model before it initializes this layouter.
    redrawAll();
  }

  @Override
  public void redrawAll() {
    if (model == null) {
      return;
    }
    for (Connection connection : model.getConnections()) {
      ConnectionSkin skin = skinLookup.lookupConnection(connection);
      Point2D start = portPosition(connection.from());
      Point2D end = portPosition(connection.to());
      if (skin != null && start != null && end != null) {
        skin.draw(start, end);
      }
    }
  }

  /** the port's connection point in view coordinates, or null while it has no skin */
  private Point2D portPosition(Port port) {
    ElementSkin elementSkin = skinLookup.lookupElement(port.parent());
    PortSkin portSkin = skinLookup.lookupPort(port);
    if (elementSkin == null || portSkin == null) {
      return null;
    }
    if (followedPorts.add(portSkin.getRoot())) {
      portSkin.getRoot().localToSceneTransformProperty().addListener(portMoved);
    }
    // Element roots sit in a layer at the view's origin, so their parent space is the view's.
    return elementSkin.getRoot().localToParent(elementSkin.getPortPosition(portSkin));
  }
}
