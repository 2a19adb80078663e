/*
 * A skin whose node is the TextFlow itself and whose children track the label's text. The
 * constructor renders the current text, then listens on the text property through a weak wrapper.
 * Each change clears the children and rebuilds them from the tokens the tokenizer returns. dispose
 * detaches that same wrapper and empties the flow, after which the skin no longer follows the
 * label.
 */
package com.peldevan.appfx.controls;

import com.peldevan.appfx.utils.TextStyleTokenizer;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.property.StringProperty;
import javafx.scene.Node;
import javafx.scene.control.Skin;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;

/**
 * Skin for {@link RichLabel} that renders the label text as a {@link TextFlow}
 * of {@link Text} nodes, one per token produced by {@link TextStyleTokenizer}.
 */
public class RichLabelSkin extends TextFlow implements Skin<RichLabel> {
    /***************************************************************************
     *                                                                         *
     * Private fields                                                          *
     *                                                                         *
     **************************************************************************/

    private final RichLabel richLabel;

    // Held strongly here so the weak wrapper registered on the property stays alive.
    private final InvalidationListener textListener = new InvalidationListener() {

        @Override
        public void invalidated(Observable observable) {
            // The cast is valid because this listener is registered only on the label's text
            // property.
            setText(((StringProperty) observable).get());
        }
    };

    /**
     * The property references only this weak wrapper, so registering it does not by itself keep
     * the skin reachable from the label.
     */
    private final WeakInvalidationListener weakTextListener = new WeakInvalidationListener(textListener);

    /***************************************************************************
     *                                                                         *
     * Constructors                                                            *
     *                                                                         *
     **************************************************************************/

    /**
     * Constructor used when creating a custom skin for the control.
     * @param control The control to attach the skin to.
     */
    public RichLabelSkin(final RichLabel control) {
        this.richLabel = control;

        // Double.NEGATIVE_INFINITY is the value of USE_PREF_SIZE, so the flow's maximum height
        // equals its preferred height and it does not stretch vertically.
        setMaxHeight(Double.NEGATIVE_INFINITY);

        // Renders once directly, because the listener added next reacts only to later changes.
        setText(control.getText());
        control.textProperty().addListener(weakTextListener);
    }

    private void setText(String newText) {
        // Every change replaces all children; no node is reused from one text to the next.
        getChildren().clear();
        getChildren().addAll(parseText(newText));
    }

    /***************************************************************************
     *                                                                         *
     * Public API                                                              *
     *                                                                         *
     **************************************************************************/

    @Override
    public RichLabel getSkinnable() {
        return richLabel;
    }

    @Override
    public Node getNode() {
        return this;
    }

    public void dispose() {
        // Removal must pass the same wrapper instance that was added.
        richLabel.textProperty().removeListener(weakTextListener);
        getChildren().clear();
    }

    private List<Text> parseText(String inputString){
        List<Text> texts=new ArrayList<>();
        String tab[]= TextStyleTokenizer.splitToToken(inputString);
            // Tokens are decoded in order, so the Text nodes keep the order of the pieces in the
            // input string.
            for(String value : tab) {
                texts.add(decodeToken(value));
            }
        return texts;
    }

    private Text decodeToken(String s){
        return TextStyleTokenizer.decodeToken(s);
    }

}
