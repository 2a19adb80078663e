/*
 * Shows a list parameter as a combo box of the model's values, bound in both directions to the
 * model's selected value. The readback label is bound to the actual value text, and its tooltip
 * repeats that text. The combo box's tooltip shows the currently selected option and is empty when
 * nothing is selected.
 */
package com.peldevan.model.ui.params;

import com.jfoenix.controls.JFXComboBox;
import com.peldevan.model.config.params.ValueListParam;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.StringBinding;
import javafx.scene.control.Tooltip;

public class ListParamView extends AParamView<ListParamViewModel> {

  @Override
  public void initialize() {
    super.initialize();

    JFXComboBox<ValueListParam.ValueDescription> box = new JFXComboBox<ValueListParam.ValueDescription>(model.getValues());
    // Both directions: a choice in the box writes the model's value, and a model update moves the
    // box's selection.
    box.valueProperty().bindBidirectional(model.getValue());
    // Bound, so the readback text follows the model and cannot be set from elsewhere.
    readbackTextProperty().bind(model.actualValueStringProperty());
    setValueControl(box);
    Tooltip readbackTooltip = new Tooltip();
    readbackTooltip.textProperty().bind(this.readbackTextProperty());
    this.setReadbackTooltip(readbackTooltip);

    Tooltip selectedOptionTT = new Tooltip();
    StringBinding value_desc = Bindings.createStringBinding(() -> {
      ValueListParam.ValueDescription value = box.valueProperty().get();
      // A null selection gives an empty tooltip instead of failing.
      return value != null ? value.toString() : "";
    }, box.valueProperty());
    selectedOptionTT.textProperty().bind(value_desc);
    box.setTooltip(selectedOptionTT);

  }

}
