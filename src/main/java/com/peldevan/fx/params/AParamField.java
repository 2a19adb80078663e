/*
 * Defines a horizontal-box layout typed by a parameter UI model, with private CSS pseudo-classes
 * named selected, error and warning for styling.
 */
package com.peldevan.fx.params;

import javafx.css.PseudoClass;
import javafx.scene.layout.HBox;

public class AParamField<T extends AParamUIModel> extends HBox {


    private static final PseudoClass
            PSEUDO_CLASS_SELECTED = PseudoClass.getPseudoClass("selected"),
            PSEUDO_CLASS_ERROR = PseudoClass.getPseudoClass("error"),
            PSEUDO_CLASS_WARNING = PseudoClass.getPseudoClass("warning");
    ;
}
