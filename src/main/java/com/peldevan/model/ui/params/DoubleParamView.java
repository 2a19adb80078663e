/*
 * Shows a double parameter as an editable spinner that uses the view model's value factory, with
 * the readback label showing the actual value in the factory converter's format. Enter commits
 * typed text into the spinner. Losing focus or pressing Escape rewrites the editor text from the
 * spinner's current value.
 */
package com.peldevan.model.ui.params;

import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

public class DoubleParamView extends AParamView<DoubleParamViewModel> {

  Spinner<Double> valueNode;

  @Override
  public void initialize() {
    super.initialize();

    this.valueNode = new Spinner<>();
    this.valueNode.setValueFactory(model.getValFactory());
    this.valueNode.setEditable(true);
    Label label = new Label();
    // The model's actual value starts at zero until the first event, so the first readback is
    // formatted from the factory's value, which was taken from the parameter.
    this.readbackTextProperty().setValue(model.getValFactory().getConverter().toString(model.getValFactory().getValue()));
    model.actualValueProperty().addListener(((observable, oldValue, newValue) -> {
      readbackTextProperty().setValue(model.getValFactory().getConverter().toString(newValue.doubleValue()));
    }));
    this.setValueControl(this.valueNode);
    this.valueNode.focusedProperty().addListener((observable, oldValue, newValue) -> {
      // Acts only on the change from focused to unfocused.
      if (oldValue == true && newValue == false) {
        overrideNonSpinnerValues();
      }
    });
    this.valueNode.addEventHandler(KeyEvent.ANY, event -> {
      if (event.getCode() == KeyCode.ENTER) {
        // Committing parses the editor text through the converter into the factory value, and the
        // view model's listener then sends it to the parameter.
        this.valueNode.commitValue();
      }
      if (event.getCode() == KeyCode.ESCAPE) {
        overrideNonSpinnerValues();
      }
    });
  }

  /**
   * When the editor text differs from the value's plain text, it is rewritten with the converter's
   * format; for example, with the value 2.5 and the text "abc", the editor shows 2.5 again.
   */
  private void overrideNonSpinnerValues() {
    if (!valueNode.getEditor().getText().equals(valueNode.getValue().toString())) {
      this.valueNode.getEditor()
          .setText(this.model.getValFactory().getConverter().toString(this.valueNode.getValue()));
    }
  }

}
