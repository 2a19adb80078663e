package com.peldevan.fx.grapheditor.skins;

import com.peldevan.datamodel.Connection;
import com.peldevan.datamodel.Element;
import com.peldevan.datamodel.Port;
import com.peldevan.fx.grapheditor.model.Joint;

/**
 * Finds the skin created for a model object; null when there is none.
 */
public interface SkinLookup {

    ElementSkin lookupElement(Element element);

    PortSkin lookupPort(Port port);

    ConnectionSkin lookupConnection(Connection connection);

    JointSkin lookupJoint(Joint joint);

    /** the tail drawn while a connection is dragged from the port; created on first use */
    TailSkin lookupTail(Port port);
}
