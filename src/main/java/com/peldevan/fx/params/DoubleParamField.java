/*
 * An editable spinner backed by a double model's value factory. Enter commits the typed text.
 * Losing focus or pressing Escape rewrites the editor text from the current value through the
 * model's converter, discarding uncommitted typing.
 */
package com.peldevan.fx.params;

import javafx.scene.control.Spinner;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

public class DoubleParamField extends Spinner<Double> {


    private DoubleParamUIModel model;

    public DoubleParamField(DoubleParamUIModel mdl){
        super();
        this.model = mdl;

        setValueFactory(model.getValFactory());
        setEditable(true);

        focusedProperty().addListener((obs, ov, nv)->{

            if(ov == true && nv == false)
                overrideNonSpinnerValues();

        });
        addEventHandler(KeyEvent.ANY,(e)->{

            if(((KeyEvent)e).getCode() == KeyCode.ENTER) {
                commitValue();
            }

            if(((KeyEvent)e).getCode() == KeyCode.ESCAPE) {
                overrideNonSpinnerValues();
            }

        });
    }

    /**
     * Text equal to the value's plain toString is kept. For example, with value 2.5 the text "2.5"
     * stays, while any other text is replaced by the converter's rendering.
     */
    private void overrideNonSpinnerValues(){
        if(!getEditor().getText().equals(getValue().toString()))
            getEditor().setText(model.getValFactory().getConverter().toString(getValue()));
    }
}
