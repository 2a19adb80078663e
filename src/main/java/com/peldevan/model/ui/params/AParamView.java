/*
 * Builds one horizontal row for a config parameter: a name label, a slot for the value control, a
 * slot for a command control, a readback label and a unit label. Subclasses call
 * super.initialize() first and then put their own editor into the value slot with setValueControl.
 * initialize reads the injected view model, so it must run after mvvmFX has injected it. The
 * parameter's state and the row's selection are shown only through CSS pseudo classes, so the look
 * of each state comes from style sheets.
 */
package com.peldevan.model.ui.params;

import com.peldevan.appfx.selectable.SelectableNode;
import com.peldevan.model.config.IConfigParameter;

import de.saxsys.mvvmfx.InjectViewModel;
import de.saxsys.mvvmfx.JavaView;

import javafx.beans.property.StringProperty;
import javafx.css.PseudoClass;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;

/**
 * T is the concrete view model a subclass works with, while the selection content is always that
 * same model seen as its base type.
 */
public abstract class AParamView<T extends AParamViewModel> extends HBox implements JavaView<T>,
                                                                                    SelectableNode<AParamViewModel> {

  /**
   * These pseudo classes let style sheets match rows with :selected, :error and :warning.
   */
  private static final PseudoClass PSEUDO_CLASS_SELECTED = PseudoClass.getPseudoClass("selected");
  private static final PseudoClass PSEUDO_CLASS_ERROR = PseudoClass.getPseudoClass("error");
  private static final PseudoClass PSEUDO_CLASS_WARNING = PseudoClass.getPseudoClass("warning");

  private Label name;
  private StackPane valueSpace;
  private StackPane commandSpace;
  private Label readBackLabel;
  private Label unitLabel;

  /**
   * Injected by mvvmFX after construction, so it is still null in the constructor and is only read
   * from initialize onward.
   */
  @InjectViewModel
  protected T model;

  public AParamView() {
    // Five pixels of spacing between the row's children.
    super(5);
  }


  @FXML
  public void initialize() {
    this.getStyleClass().add("param-view");
    this.name = new Label();
    this.name.getStyleClass().add("param-name");
    this.valueSpace = new StackPane();
    this.valueSpace.getStyleClass().add("param-value-space");
    this.commandSpace = new StackPane();
    this.commandSpace.getStyleClass().add("param-command-space");
    this.readBackLabel = new Label();
    this.readBackLabel.getStyleClass().add("param-readback-label");
    this.unitLabel = new Label();
    this.unitLabel.getStyleClass().add("param-unit-label");
    // The order added here sets the left-to-right order: name, value, command, readback, unit.
    getChildren().addAll(name, valueSpace, commandSpace, readBackLabel, unitLabel);

    this.name.textProperty().bind(model.nameProperty());
    this.unitLabel.textProperty().bind(model.unitProperty());

    // The listener below fires only on later changes, and the view model's state stays null until
    // its handler first runs, so the starting state is read from the parameter itself.
    setStatePseudo(model.param().getState());
    this.model.stateProperty().addListener((observable, oldState, newState) -> {
      // T extends the raw base view model type, so the listener receives plain objects and the
      // cast restores the state type.
      setStatePseudo((IConfigParameter.ParamState) newState);
    });
    // The value slot is disabled whenever the model reports the parameter as not editable, and
    // follows each later change to that flag.
    this.valueSpace.disableProperty().bind(this.model.editableProperty().not());
  }

  /**
   * Removes any earlier control first, so the slot holds exactly the node passed in.
   */
  protected void setValueControl(Node node) {
    this.valueSpace.getChildren().clear();
    this.valueSpace.getChildren().add(node);
  }

  /**
   * Returns the live text property, so subclasses can either set it or bind it.
   */
  public StringProperty readbackTextProperty() {
    return this.readBackLabel.textProperty();
  }

  protected void setUnit(String unit) {
    this.unitLabel.setText(unit);
  }

  protected void setCommandControl(Node node) {
    this.commandSpace.getChildren().clear();
    this.commandSpace.getChildren().add(node);
  }

  @Override
  public boolean requestSelection(boolean flag) {
    // Every selection request is accepted.
    return true;
  }

  @Override
  public void notifySelection(boolean flag) {
    this.pseudoClassStateChanged(PSEUDO_CLASS_SELECTED, flag);
  }

  @Override
  public AParamViewModel getSelectableContent() {
    return model;
  }

  /**
   * Error and warning are never on together, and any other state, including null, clears both.
   */
  private void setStatePseudo(IConfigParameter.ParamState state) {
    if (state == IConfigParameter.ParamState.ERROR) {
      pseudoClassStateChanged(PSEUDO_CLASS_ERROR, true);
      pseudoClassStateChanged(PSEUDO_CLASS_WARNING, false);
    } else if (state == IConfigParameter.ParamState.WARNING) {
      pseudoClassStateChanged(PSEUDO_CLASS_ERROR, false);
      pseudoClassStateChanged(PSEUDO_CLASS_WARNING, true);
    } else {
      pseudoClassStateChanged(PSEUDO_CLASS_ERROR, false);
      pseudoClassStateChanged(PSEUDO_CLASS_WARNING, false);
    }
  }


  /**
   * Sets the tool tip to be shown over the params readback field.
   */
  public void setReadbackTooltip(Tooltip tooltip) {
    this.readBackLabel.setTooltip(tooltip);
  }

}
