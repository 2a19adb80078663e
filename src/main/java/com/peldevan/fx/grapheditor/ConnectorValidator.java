package com.peldevan.fx.grapheditor;

import com.peldevan.datamodel.Port;

/**
 * Decides whether a connection may be drawn from one port to another.
 */
public interface ConnectorValidator {

  /** quick check while dragging: both ports given and different */
  boolean prevalidate(Port from, Port to);

  /** full check before the connection is added to the model */
  boolean validate(Port from, Port to);

  String createConnectionType(Port from, Port to);

  String createJointType(Port from, Port to);
}
