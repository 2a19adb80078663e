/*
 * Creates, caches and removes the skins of the graph's model objects and keeps the view in step
 * with them. Each lookupOrCreate method builds a skin at most once per object, stores it in that
 * type's map and, except for ports, adds it to the view. The remove methods take a skin out of its
 * map and, if it was there, out of the view. The SkinLookup methods only read the maps, except
 * lookupTail, which creates on first use. updatePorts and updateJoints lay out already cached port
 * and joint skins.
 */
package com.peldevan.fx.grapheditor.skins;

import com.peldevan.datamodel.Connection;
import com.peldevan.datamodel.Element;
import com.peldevan.datamodel.MObject;
import com.peldevan.datamodel.Port;
import com.peldevan.fx.grapheditor.GraphEditorView;
import com.peldevan.fx.grapheditor.model.Joint;
import com.peldevan.fx.grapheditor.skins.connection.rectangle.RectangleConnectionSkin;
import com.peldevan.fx.grapheditor.skins.connection.rectangle.RectangleTailSkin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

/**
 * Creates the skins of model objects through replaceable factories, keeps them by object and adds
 * their roots to the view.
 */
public class SkinManager implements SkinLookup {

    private final GraphEditorView view;

    /**
     * The default factories cast the MObject they receive. Replacing a factory affects only skins
     * created afterwards; cached skins stay as they are.
     */
    private Function<MObject, ElementSkin> elementSkinFactory = e -> new DefaultElementSkin((Element) e);
    private Function<MObject, ConnectionSkin> connectionSkinFactory = c -> new RectangleConnectionSkin((Connection) c);
    private Function<MObject, TailSkin> tailSkinFactory = p -> new RectangleTailSkin((Port) p);

    /**
     * Skins are keyed by the model objects' equals and hashCode, so two equal objects share one
     * skin.
     */
    private final Map<Element, ElementSkin> elementSkins = new HashMap<>();
    private final Map<Port, PortSkin> portSkins = new HashMap<>();
    private final Map<Connection, ConnectionSkin> connectionSkins = new HashMap<>();
    private final Map<Joint, JointSkin> jointSkins = new HashMap<>();
    private final Map<Port, TailSkin> tailSkins = new HashMap<>();

    public SkinManager(GraphEditorView view) {
        this.view = view;
    }

    public void setElementSkinFactory(Function<MObject, ElementSkin> factory) {
        this.elementSkinFactory = factory;
    }

    public void setConnectionSkinFactory(Function<MObject, ConnectionSkin> factory) {
        this.connectionSkinFactory = factory;
    }

    public void setTailSkinFactory(Function<MObject, TailSkin> factory) {
        this.tailSkinFactory = factory;
    }

    /** drops every skin and empties the view */
    public void clear() {
        elementSkins.clear();
        portSkins.clear();
        connectionSkins.clear();
        jointSkins.clear();
        tailSkins.clear();
        // The view is emptied as well, so no skin root stays on screen after its map entry is
        // gone.
        view.clear();
    }

    public ElementSkin lookupOrCreateElement(Element element) {
        // The factory and view.add run only when no skin is cached, so repeated calls return the
        // same skin and add it to the view once. If the factory throws, nothing is stored.
        return elementSkins.computeIfAbsent(element, e -> {
            ElementSkin skin = elementSkinFactory.apply(e);
            view.add(skin);
            return skin;
        });
    }

    public PortSkin lookupOrCreatePort(Port port) {
        // Port skins are always DefaultPortSkin, with no factory, and they are not added to the
        // view. They reach the screen only when updatePorts hands them to their element skin.
        return portSkins.computeIfAbsent(port, DefaultPortSkin::new);
    }

    public ConnectionSkin lookupOrCreateConnection(Connection connection) {
        return connectionSkins.computeIfAbsent(connection, c -> {
            ConnectionSkin skin = connectionSkinFactory.apply(c);
            view.add(skin);
            return skin;
        });
    }

    public JointSkin lookupOrCreateJoint(Joint joint) {
        return jointSkins.computeIfAbsent(joint, j -> {
            JointSkin skin = new JointSkin();
            view.add(skin);
            return skin;
        });
    }

    /** Hands the element skin the skins of the element's ports. */
    public void updatePorts(Element element) {
        ElementSkin skin = elementSkins.get(element);
        if (skin == null) {
            return;
        }
        // Ports with no cached skin are silently skipped, so lookupOrCreatePort must run for each
        // port first. The list keeps the order of element.getPorts().
        List<PortSkin> skins = element.getPorts().stream()
                .map(p -> portSkins.get((Port) p))
                .filter(Objects::nonNull)
                .toList();
        skin.setPortSkins(skins);
        // layoutConnectors runs after setPortSkins so that the layout sees the new port list.
        skin.layoutConnectors();
    }

    /** Moves the joint skins of the connection to their joints' positions. */
    public void updateJoints(Connection connection) {
        for (Joint joint : getConnectionRegisteredJoints(connection)) {
            // Every joint returned by getConnectionRegisteredJoints is a key of jointSkins, so get
            // never returns null here.
            jointSkins.get(joint).getRoot().relocate(joint.getX(), joint.getY());
        }
    }

    /** the joints of the connection that have a skin */
    public List<Joint> getConnectionRegisteredJoints(Connection connection) {
        // Scans every cached joint and compares connections by identity, so the cost grows with
        // all joints in the graph. The order of the result follows the HashMap and is unspecified.
        return jointSkins.keySet().stream().filter(j -> j.getConnection() == connection).toList();
    }

    public void removeElement(Element element) {
        ElementSkin skin = elementSkins.remove(element);
        if (skin != null) {
            view.remove(skin);
        }
    }

    public void removePort(Port port) {
        // The port's tail is dropped too, so a later lookupTail for that port builds a fresh one.
        portSkins.remove(port);
        TailSkin tail = tailSkins.remove(port);
        if (tail != null) {
            view.remove(tail);
        }
    }

    public void removeConnection(Connection connection) {
        ConnectionSkin skin = connectionSkins.remove(connection);
        if (skin != null) {
            view.remove(skin);
        }
    }

    public void removeJoint(Joint joint) {
        JointSkin skin = jointSkins.remove(joint);
        if (skin != null) {
            view.remove(skin);
        }
    }

    @Override
    public ElementSkin lookupElement(Element element) {
        return elementSkins.get(element);
    }

    @Override
    public PortSkin lookupPort(Port port) {
        return portSkins.get(port);
    }

    @Override
    public ConnectionSkin lookupConnection(Connection connection) {
        return connectionSkins.get(connection);
    }

    @Override
    public JointSkin lookupJoint(Joint joint) {
        return jointSkins.get(joint);
    }

    @Override
    public TailSkin lookupTail(Port port) {
        // Unlike the other lookups, this one creates the skin: tailSkinFactory is applied to the
        // port when no tail is cached. The tail is cached but this method does not add it to the
        // view.
        return tailSkins.computeIfAbsent(port, tailSkinFactory);
    }
}
