package com.peldevan.datamodel;

import com.peldevan.core.properties.ExProperties;

/**
 * Represents a base interface for objects within the model.
 * Provides functionality to identify the object and manage associated properties.
 */
public interface MObject {
    /**
     * Retrieves the unique identifier of the object.
     * @return the unique identifier of the object as a string
     */
    String id();

    /**
     * Retrieves the properties associated with this object.
     * @return an instance of ExProperties containing the properties of the object
     */
    ExProperties getProperties();
}
