/*
 * A read-only label whose text is bound to the model's value string, so it follows each parameter
 * value update.
 */
package com.peldevan.fx.params;

import javafx.scene.control.Label;

/**
 * Parameter field for preview mode
 */
public class PreviewParamField extends Label {

    private AParamUIModel model;

    public PreviewParamField(AParamUIModel mdl){
        super();
        this.model = mdl;
        textProperty().bind(model.valueStringProperty());
    }
}
