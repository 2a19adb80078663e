/*
 * Builds editable JavaFX spinners of Double values, bounded by a minimum and maximum, whose text
 * is formatted and parsed by a DoubleConverter. The spinner object is created first, so that the
 * converter's callback and the key and focus handlers can all read its current value. The handlers
 * then let Enter commit the typed text and Escape restore the last committed value.
 */
package com.peldevan.appfx.controls;

import com.peldevan.appfx.utils.DoubleConverter;

import javafx.beans.NamedArg;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

public class NumberFieldUtil {

    public static Spinner<Double> createNumberSpinner(@NamedArg("min") double min,
                                                      @NamedArg("max") double max,
                                                      @NamedArg("initialValue") double initialValue,
                                                      @NamedArg("amountToStepBy") double amountToStepBy)
    {
        // Uses "0.000" as the format string when the caller gives none.
        return createNumberSpinner(min,max,initialValue,amountToStepBy,"0.000");
    }

    public static Spinner<Double> createNumberSpinner(@NamedArg("min") double min,
                                                      @NamedArg("max") double max,
                                                      @NamedArg("initialValue") double initialValue,
                                                      @NamedArg("amountToStepBy") double amountToStepBy,
                                                      String format) {
        SpinnerValueFactory<Double> doubleSpinnerValueFactory = new SpinnerValueFactory.DoubleSpinnerValueFactory(min,max,initialValue,amountToStepBy);
        Spinner<Double> spinner = new Spinner<>();
        // The lambda reads spinner only when it is called, after setValueFactory below has run, so
        // the converter gets the spinner's current value rather than one captured now.
        doubleSpinnerValueFactory.setConverter(new DoubleConverter(format,e-> spinner.getValue()));
        spinner.setValueFactory(doubleSpinnerValueFactory);
        spinner.setEditable(true);
        // When focus leaves, any uncommitted edit is dropped: the editor is rewritten with the
        // value formatted by the converter.
        spinner.focusedProperty().addListener((observable, oldValue, newValue) -> {
            // Fires only on the change from focused to unfocused, not when focus is gained.
            if ((oldValue&&!newValue)) {
                String text = spinner.getValueFactory().getConverter().toString(spinner.getValue());
                if (!spinner.getEditor().getText().equals(text))
                    spinner.getEditor().setText(text);
            }
        });
        // Registered for every key event type; KEY_TYPED events carry no key code, so only the
        // press and release of Enter call commitValue, which parses the editor text through the
        // converter into the value factory.
        spinner.addEventHandler(KeyEvent.ANY,event -> {
            if (event.getCode()== KeyCode.ENTER)
                spinner.commitValue();
        });
        spinner.addEventHandler(KeyEvent.ANY,event -> {
            // Escape restores the editor to the formatted committed value, and the text is
            // rewritten only when it differs from that value.
            if ((event.getCode()== KeyCode.ESCAPE)&&(!spinner.getEditor().getText().equals(spinner.getValueFactory().getConverter().toString(spinner.getValue()))))
                spinner.getEditor().setText(spinner.getValueFactory().getConverter().toString(spinner.getValue()));
        });
        return spinner;
    }

}
