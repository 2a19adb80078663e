/*
 * Defines a model object tied to a connection, with an identifier and a settable x, y position.
 */
package com.peldevan.fx.grapheditor.model;

import com.peldevan.datamodel.Connection;
import com.peldevan.datamodel.MObject;

public interface Joint extends MObject {

    String getId();

    Connection getConnection();

    void setConnection(Connection connection);

    double getX();

    void setX(double x);

    double getY();

    void setY(double y);
}
