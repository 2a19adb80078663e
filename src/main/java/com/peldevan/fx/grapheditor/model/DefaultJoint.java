/*
 * Holds a joint's identity, owning connection and coordinates as plain mutable fields. The
 * identifier is a random UUID string fixed at construction, while the connection and the x and y
 * values, which start at zero, can be changed through setters.
 */
package com.peldevan.fx.grapheditor.model;

import com.peldevan.core.properties.ExProperties;
import com.peldevan.datamodel.Connection;

import java.util.UUID;

public class DefaultJoint implements Joint {

    private final String id;
    private Connection parent;
    private double x = 0;
    private double y = 0;

    public DefaultJoint() {
        this.id = UUID.randomUUID().toString();
    }

    /**
     * Calls the no-argument constructor first so the random identifier is assigned before the
     * parent connection is stored.
     */
    public DefaultJoint(Connection parent) {
        this();
        this.parent = parent;
    }

    @Override
    public String id() {
        return null;
    }

    @Override
    public ExProperties getProperties() {
        return null;
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public Connection getConnection() {
        return parent;
    }

    @Override
    public void setConnection(Connection connection) {
        this.parent = connection;
    }

    @Override
    public double getX() {
        return this.x;
    }

    @Override
    public void setX(double x) {
        this.x = x;
    }

    @Override
    public double getY() {
        return this.y;
    }

    @Override
    public void setY(double y) {
        this.y = y;
    }
}
