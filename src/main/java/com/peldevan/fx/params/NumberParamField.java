/*
 * An editable spinner, 100 pixels wide by preference, driven by a number model's value factory.
 * Enter commits typed text. Losing focus or pressing Escape rewrites the editor from the current
 * value.
 */
package com.peldevan.fx.params;

import javafx.scene.control.Spinner;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

public class NumberParamField extends Spinner<Number> {


    private NumberParamUIModel model;

    public NumberParamField(NumberParamUIModel mdl){
        super();
        this.model = mdl;

        setValueFactory(model.getValFactory());
        setEditable(true);
        setPrefWidth(100);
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
     * Text matching the value's toString stays. Any other text, such as a half-typed entry, is
     * replaced by the factory converter's rendering of the current value.
     */
    private void overrideNonSpinnerValues(){
        if(!getEditor().getText().equals(getValue().toString()))
            getEditor().setText(model.getValFactory().getConverter().toString(getValue()));
    }
}
