package com.peldevan.fx.grapheditor;

/** Describes different Objects of a graph editor. */
public enum EditorElement {
  /**
   * The kinds of objects the graph editor tells apart.
   */
  CONNECTOR,
  NODE,
  JOINT
}
