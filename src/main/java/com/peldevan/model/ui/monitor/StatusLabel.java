/*
 * Shows a status row made of a stroked circle and a name. It marks the circle, the row and the
 * label with the "on" pseudo-class when its value is false. It can collapse itself to zero height
 * when hiding is enabled and the value is false.
 */
package com.peldevan.model.ui.monitor;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.css.PseudoClass;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;
import javafx.scene.shape.StrokeType;

public class StatusLabel extends VBox {

  /**
   * Shared with TelemetryDoubleView for its fault circle.
   */
  public static final PseudoClass PSEUDO_CLASS_VALUE_ON = PseudoClass.getPseudoClass("on");

  protected HBox header;
  private Label nameLabel;
  private Circle status;
  /**
   * Starts true with no "on" pseudo-class, so the initial look matches a true value even though
   * the listener has not fired yet.
   */
  protected SimpleBooleanProperty value = new SimpleBooleanProperty(true);
  /**
   * When true, the label is hidden whenever value is false.
   */
  protected SimpleBooleanProperty hiding = new SimpleBooleanProperty(false);
  public StatusLabel(String name) {
    super();
    getStyleClass().add("status-param");
    nameLabel = new Label(name);
    nameLabel.getStyleClass().add("status-param-name");
    status = new Circle(7);
    status.getStyleClass().add("status-param-circle");
    status.setStroke(Color.valueOf("#4c544f"));
    status.setStrokeType(StrokeType.INSIDE);
    header = new HBox(10, status, nameLabel);
    header.setAlignment(Pos.CENTER_LEFT);
    getChildren().add(header);
    // The pseudo-class is set when the value is false and cleared when it is true, on all three
    // nodes together so the CSS can style each one.
    value.addListener((observable, oldValue, newValue) -> {
      if (newValue) {
        status.pseudoClassStateChanged(PSEUDO_CLASS_VALUE_ON,false);
        this.pseudoClassStateChanged(PSEUDO_CLASS_VALUE_ON,false);
        nameLabel.pseudoClassStateChanged(PSEUDO_CLASS_VALUE_ON,false);
      } else {
        status.pseudoClassStateChanged(PSEUDO_CLASS_VALUE_ON,true);
        this.pseudoClassStateChanged(PSEUDO_CLASS_VALUE_ON,true);
        nameLabel.pseudoClassStateChanged(PSEUDO_CLASS_VALUE_ON,true);
      }
    });
    // An invisible node still takes layout space, so its heights are forced to 0. The value -1
    // restores computed sizing when it is shown again.
    visibleProperty().addListener((observable, oldValue, newValue) -> {
      if (newValue == false) {
        setMinHeight(0);
        setMaxHeight(0);
        setPrefHeight(0);
      } else {
        setMinHeight(-1);
        setMaxHeight(-1);
        setPrefHeight(-1);
      }
    });
    // Visible unless hiding is on and value is false. For example, hiding=true with value=false
    // gives visible=false, and any other combination is visible.
    visibleProperty().bind(hiding.not().or(valueProperty()));
  }

  public boolean isValue() {
    return value.get();
  }

  public BooleanProperty valueProperty() {
    return value;
  }

  public boolean isHiding() {
    return hiding.get();
  }

  public BooleanProperty hidingProperty() {
    return hiding;
  }

}
