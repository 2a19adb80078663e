/*
 * Shows an integer parameter as an editable spinner that uses the view model's value factory, with
 * the readback label showing the actual value in the converter's format. Enter commits typed text,
 * and losing focus or pressing Escape rewrites the editor text from the spinner's current value.
 */
package com.peldevan.model.ui.params;

import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

public class IntegerParamView extends AParamView<IntegerParamViewModel> {

  private Spinner<Integer> valueNode;

  @Override
  public void initialize() {
    super.initialize();

    this.valueNode = new Spinner<>();
    this.valueNode.setValueFactory(model.getValFactory());
    this.valueNode.setEditable(true);
    Label lb = new Label();
    // The model's actual value is zero until the first event, so the first readback uses the
    // factory's value, which was taken from the parameter.
    this.readbackTextProperty().setValue(model.getValFactory().getConverter().toString(model.getValFactory().getValue()));
    model.actualValueProperty().addListener(((observable, oldValue, newValue) -> {
      // The listener receives a Number, and intValue turns it into the Integer the converter
      // expects.
      readbackTextProperty().setValue(model.getValFactory().getConverter().toString(newValue.intValue()));
    }));

    this.setValueControl(this.valueNode);

    this.valueNode.focusedProperty().addListener((observable, oldValue, newValue) -> {
      // Only the change from focused to unfocused counts.
      if (oldValue == true && newValue == false) {
        overrideNonSpinnerValues();
      }
    });

    this.valueNode.addEventHandler(KeyEvent.ANY, event -> {
      if (event.getCode() == KeyCode.ENTER) {
        // Parses the editor text through the converter into the factory value, which the view
        // model passes on to the parameter.
        this.valueNode.commitValue();
      }
      if (event.getCode() == KeyCode.ESCAPE) {
        overrideNonSpinnerValues();
      }
    });
  }

  private void overrideNonSpinnerValues() {
    // Any difference from the value's plain text causes a rewrite in the converter's format.
    if (!valueNode.getEditor().getText().equals(valueNode.getValue().toString())) {
      this.valueNode.getEditor()
          .setText(this.model.getValFactory().getConverter().toString(this.valueNode.getValue()));
    }
  }
}
