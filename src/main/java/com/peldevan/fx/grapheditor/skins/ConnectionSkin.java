package com.peldevan.fx.grapheditor.skins;

import com.peldevan.datamodel.Connection;
import com.peldevan.fx.grapheditor.model.Joint;

import java.util.List;

import javafx.geometry.Point2D;
import javafx.scene.Node;

/**
 * Look of a connection, drawn between the positions of its two ports.
 */
public abstract class ConnectionSkin {

    /** connection property that holds the connection's joints, if it has any */
    private static final String JOINTS_PROPERTY = "JOINTS";

    private final Connection item;

    public ConnectionSkin(Connection connection) {
        this.item = connection;
    }

    /** The joints stored in the connection's properties, or an empty list. */
    @SuppressWarnings("unchecked")
    public static List<Joint> getJointsFromConnection(Connection connection) {
        Object joints = connection.getProperties().get(JOINTS_PROPERTY);
        return joints instanceof List ? (List<Joint>) joints : List.of();
    }

    public List<Joint> getJoints() {
        return getJointsFromConnection(item);
    }

    public void setSelected(boolean selected) {
        selectionChanged(selected);
    }

    public abstract Node getRoot();

    /** Draws the connection from the source port position to the target port position. */
    public abstract void draw(Point2D start, Point2D end);

    protected abstract void selectionChanged(boolean selected);
}
