/*
 * A control that carries a text string and a font that stylesheets can set through the -fx-font
 * property. Both properties are created lazily: the getters return "" and the default font without
 * allocating, and the first call to a property accessor or setter builds the property. The font's
 * CSS metadata lives in a nested holder and is appended to the control's inherited metadata. The
 * styling engine uses it to check whether it may set the font and then writes to the same property
 * the accessors expose.
 */
package com.peldevan.appfx.controls;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.css.CssMetaData;
import javafx.css.FontCssMetaData;
import javafx.css.StyleOrigin;
import javafx.css.Styleable;
import javafx.css.StyleableObjectProperty;
import javafx.css.StyleableProperty;
import javafx.scene.control.Control;
import javafx.scene.text.Font;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RichLabel extends Control {
    /***************************************************************************
     *                                                                         *
     * Private fields                                                          *
     *                                                                         *
     **************************************************************************/
    private StringProperty text;
    private ObjectProperty<Font> font;

    /**
     * Creates a default RichLabel instance with an empty string for its text content.
     */
    public RichLabel() {
        // The empty string still goes through setText, so the text property always exists after
        // construction.
        this("");
    }

    /**
     * Creates a RichLabel instance with the text content set to the
     * provided {@code String}.
     *
     * @param text The text for this {@code Label}.
     */
    public RichLabel(String text) {
        getStyleClass().add("rich-label");
        // Keyboard focus moves past this control, as it does with a plain label.
        setFocusTraversable(false);
        setText(text);
    }

    /***************************************************************************
     *                                                                         *
     * Stylesheet Handling                                                     *
     *                                                                         *
     **************************************************************************/
    @Override
    public String getUserAgentStylesheet() {
        // Resolved relative to the runtime class, so a subclass in another package needs its own
        // RichLabel.css beside it; getResource returns null when the file is missing, and
        // toExternalForm then throws.
        return getClass().getResource("RichLabel.css").toExternalForm();
    }

    /**
     * The actual text to show within this label as a string.
     * @return the text property
     */
    public final StringProperty textProperty() {
        if (text == null) {
            text = new SimpleStringProperty(this, "text", "");
        }
        return text;
    }

    public final void setText(String value) {
        textProperty().setValue(value);
    }

    public final String getText() {
        // Gives "" while the property is absent; once the property exists, a null passed to
        // setText is returned as null.
        return text == null ? "" : text.getValue();
    }

    /**
     * Specifies the font to use when rendering the text content of this {@code Label}.
     * @return the font property
     */
    public final ObjectProperty<Font> fontProperty() {
        if (font == null) {
            font = new StyleableObjectProperty<Font>(Font.getDefault()) {

                // True only while applyStyle runs; the finally block resets it even if applying
                // the style throws.
                private boolean fontSetByCss = false;

                @Override
                public void applyStyle(StyleOrigin origin, Font value) {
                    try {
                        fontSetByCss = true;
                        super.applyStyle(origin, value);
                    } catch(Exception e) {
                        throw e;
                    } finally {
                        fontSetByCss = false;
                    }
                }

                @Override
                public void set(Font value) {
                    // Forwards only when the new font differs by equals, and treats two nulls as
                    // equal, so setting an equal font fires no change event; for example, setting
                    // Font.getDefault() on a fresh property does nothing.
                    if ( (value != null ? !value.equals(get()) : get() != null) ) {
                        super.set(value);
                    }
                }

                // Ties this property to the -fx-font metadata so that CSS lookups reach it.
                @Override public CssMetaData<RichLabel, Font> getCssMetaData() {
                    return StyleableProperties.FONT;
                }

                @Override
                public Object getBean() {
                    return RichLabel.this;
                }

                @Override
                public String getName() {
                    return "font";
                }
            };
        }
        return font;
    }

    public final void setFont(Font value) {
        fontProperty().setValue(value);
    }

    public final Font getFont() {
        // Works like getText: the default font is returned without creating the property.
        return font == null ? Font.getDefault() : font.getValue();
    }

    @Override
    protected List<CssMetaData<? extends Styleable, ?>> getControlCssMetaData() {
        return StyleableProperties.STYLEABLES;
    }

    private static class StyleableProperties {
        private static final FontCssMetaData<RichLabel> FONT =
                new FontCssMetaData<RichLabel>("-fx-font", Font.getDefault()) {

                    @Override
                    public boolean isSettable(RichLabel n) {
                        // CSS may style the font only while it is not bound; a null field means
                        // the property does not exist yet, and getStyleableProperty will create
                        // it.
                        return n.font == null || !n.font.isBound();
                    }

                    @Override
                    public StyleableProperty<Font> getStyleableProperty(RichLabel n) {
                        // The cast holds because fontProperty always returns the
                        // StyleableObjectProperty built above.
                        return (StyleableProperty<Font>)n.fontProperty();
                    }

                };

        private static final List<CssMetaData<? extends Styleable, ?>> STYLEABLES;
        static {
            // The inherited metadata is copied into a new list before FONT is appended. The result
            // is wrapped as unmodifiable, so callers cannot change the one static list that every
            // instance returns.
            final List<CssMetaData<? extends Styleable, ?>> styleables =
                    new ArrayList<CssMetaData<? extends Styleable, ?>>(Control.getClassCssMetaData());
            styleables.add(FONT);
            STYLEABLES = Collections.unmodifiableList(styleables);
        }
    }

}
