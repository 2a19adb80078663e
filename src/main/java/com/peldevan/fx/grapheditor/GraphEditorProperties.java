package com.peldevan.fx.grapheditor;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.beans.property.ReadOnlyDoubleWrapper;
import javafx.beans.property.SimpleBooleanProperty;

/**
 * Editor settings shared by the view, the managers and the actions: grid, snapping, zoom and the
 * place where the context menu was last opened.
 */
public class GraphEditorProperties {

  private static final double GRID_SPACING = 15;
  private static final double MIN_ZOOM = 0.5;
  private static final double MAX_ZOOM = 2.0;

  private final BooleanProperty gridVisible = new SimpleBooleanProperty(true);
  private final BooleanProperty snapToGrid = new SimpleBooleanProperty(true);
  private final ReadOnlyDoubleWrapper currentZoom = new ReadOnlyDoubleWrapper(1.0);
  private Position contextMenuLatestPosition;

  /** A position in view coordinates. */
  public record Position(double x, double y) {
  }

  public BooleanProperty gridVisibleProperty() {
    return gridVisible;
  }

  public BooleanProperty snapToGridProperty() {
    return snapToGrid;
  }

  public double getGridSpacing() {
    return GRID_SPACING;
  }

  /** Sets the zoom, clamped to the min and max zoom. */
  public void requestZoom(double zoom) {
    currentZoom.set(Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)));
  }

  public double getCurrentZoom() {
    return currentZoom.get();
  }

  public ReadOnlyDoubleProperty currentZoomProperty() {
    return currentZoom.getReadOnlyProperty();
  }

  public double getMinZoom() {
    return MIN_ZOOM;
  }

  public double getMaxZoom() {
    return MAX_ZOOM;
  }

  public Position getContextMenuLatestPosition() {
    return contextMenuLatestPosition;
  }

  public void setContextMenuLatestPosition(Position position) {
    this.contextMenuLatestPosition = position;
  }
}
