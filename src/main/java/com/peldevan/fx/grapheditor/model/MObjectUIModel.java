/*
 * Declares an empty abstract base for UI models, typed by a model object.
 */
package com.peldevan.fx.grapheditor.model;

import com.peldevan.datamodel.MObject;

public abstract class MObjectUIModel<T extends MObject> {
}
