/*
 * Specializes the empty UI-model base for Element without adding members.
 */
package com.peldevan.fx.grapheditor.model;

import com.peldevan.datamodel.Element;

public class ElementUIModel extends MObjectUIModel<Element> {
}
