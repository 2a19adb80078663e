/*
 * Decides whether two ports may be joined. prevalidate rejects only null or identical ports, and
 * validate applies the stricter checks. The model check is skipped until setModel supplies a
 * model.
 */
package com.peldevan.fx.grapheditor;

import com.peldevan.datamodel.EModel;
import com.peldevan.datamodel.Port;

public class DefaultConnectorValidator implements ConnectorValidator {

  /** the model to check connections on */
  private EModel model;

  public void setModel(EModel model) {
    this.model = model;
  }

  @Override
  public boolean prevalidate(Port from, Port to) {
    if (from == null || to == null) return false;

    var p1 = from;
    var p2 = to;

    if (p1.equals(p2)) return false;

    return true;
  }

  @Override
  public boolean validate(Port from, Port to) {
    var p1 = from;
    var p2 = to;

    if (p1.parent().equals(p2.parent())) return false;

    // allows only one connection per input port

    if (p1.isInput() && !p1.getConnections().isEmpty()) {
      return false;
    }
    if (p2.isInput() && !p2.getConnections().isEmpty()) {
      return false;
    }

    if ((model != null) && (!model.checkConnection(p1, p2))) return false;

    // Passes only an input-output pair; two outputs give false != false, which is false.
    return p1.isInput() != p2.isInput();
  }

  @Override
  public String createConnectionType(Port from, Port to) {
    // No connection type is suggested; every pair gets null.
    return null;
  }

  @Override
  public String createJointType(Port from, Port to) {
    return null;
  }
}
