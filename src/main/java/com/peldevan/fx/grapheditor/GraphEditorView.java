package com.peldevan.fx.grapheditor;

import com.peldevan.fx.grapheditor.skins.ConnectionSkin;
import com.peldevan.fx.grapheditor.skins.ElementSkin;
import com.peldevan.fx.grapheditor.skins.JointSkin;
import com.peldevan.fx.grapheditor.skins.TailSkin;

import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.scene.shape.LineTo;
import javafx.scene.shape.MoveTo;
import javafx.scene.shape.Path;
import javafx.scene.shape.Rectangle;

/**
 * The drawing area of the editor. Skin roots live in layers, from bottom to top: grid,
 * connections and joints, elements, tails. Coordinates of every layer are view coordinates.
 */
public class GraphEditorView extends Region {

  private static final String STYLE_CLASS = "graph-editor";
  private static final String STYLE_CLASS_GRID = "graph-editor-grid";
  /** room kept right of and below the outermost element */
  private static final double MARGIN = 100;

  private final GraphEditorProperties editorProperties;

  private final Path grid = new Path();
  private final Pane connectionLayer = new Pane();
  private final Pane elementLayer = new Pane();
  private final Pane tailLayer = new Pane();

  public GraphEditorView(GraphEditorProperties properties) {
    this.editorProperties = properties;
    getStyleClass().add(STYLE_CLASS);

    grid.getStyleClass().add(STYLE_CLASS_GRID);
    grid.setMouseTransparent(true);
    grid.setManaged(false);
    grid.visibleProperty().bind(properties.gridVisibleProperty());

    // Empty parts of the layers let clicks through to the view background.
    connectionLayer.setPickOnBounds(false);
    elementLayer.setPickOnBounds(false);
    tailLayer.setPickOnBounds(false);
    tailLayer.setMouseTransparent(true);

    getChildren().addAll(grid, connectionLayer, elementLayer, tailLayer);
  }

  public GraphEditorProperties getEditorProperties() {
    return editorProperties;
  }

  public void add(ElementSkin skin) {
    elementLayer.getChildren().add(skin.getRoot());
  }

  public void remove(ElementSkin skin) {
    elementLayer.getChildren().remove(skin.getRoot());
  }

  public void add(ConnectionSkin skin) {
    connectionLayer.getChildren().add(skin.getRoot());
  }

  public void remove(ConnectionSkin skin) {
    connectionLayer.getChildren().remove(skin.getRoot());
  }

  public void add(JointSkin skin) {
    connectionLayer.getChildren().add(skin.getRoot());
  }

  public void remove(JointSkin skin) {
    connectionLayer.getChildren().remove(skin.getRoot());
  }

  public void add(TailSkin skin) {
    tailLayer.getChildren().add(skin.getRoot());
  }

  public void remove(TailSkin skin) {
    tailLayer.getChildren().remove(skin.getRoot());
  }

  /** removes every skin root */
  public void clear() {
    connectionLayer.getChildren().clear();
    elementLayer.getChildren().clear();
    tailLayer.getChildren().clear();
  }

  @Override
  protected double computePrefWidth(double height) {
    // Pane's preferred size reaches to its farthest child at its current position.
    return elementLayer.prefWidth(height) + MARGIN;
  }

  @Override
  protected double computePrefHeight(double width) {
    return elementLayer.prefHeight(width) + MARGIN;
  }

  @Override
  protected void layoutChildren() {
    double w = getWidth();
    double h = getHeight();
    connectionLayer.resizeRelocate(0, 0, w, h);
    elementLayer.resizeRelocate(0, 0, w, h);
    tailLayer.resizeRelocate(0, 0, w, h);
    drawGrid(w, h);
  }

  private void drawGrid(double w, double h) {
    double spacing = editorProperties.getGridSpacing();
    grid.getElements().clear();
    for (double x = spacing; x < w; x += spacing) {
      grid.getElements().addAll(new MoveTo(x, 0), new LineTo(x, h));
    }
    for (double y = spacing; y < h; y += spacing) {
      grid.getElements().addAll(new MoveTo(0, y), new LineTo(w, y));
    }
    // Clipped so the strokes do not make the view's bounds larger than its size.
    grid.setClip(new Rectangle(w, h));
  }
}
