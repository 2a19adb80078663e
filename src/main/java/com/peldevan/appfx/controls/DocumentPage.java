/*
 * Builds a simple document view by appending styled text nodes to a vertical box in call order:
 * headings, paragraphs, name-value fields and spacers. Content only accumulates until clear
 * removes every child. The three public filed overloads each turn their value into a Text, either
 * fixed or bound to a property. Each then passes it to the private filed, which lays out the name
 * and value side by side.
 */
package com.peldevan.appfx.controls;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyProperty;
import javafx.beans.property.ReadOnlyStringProperty;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;

public class DocumentPage extends VBox {

    public DocumentPage() {
        getStyleClass().add( "document-page" );
    }

    // ---------------------------------------------------------------------------------------------------------------
    // Document Component
    // ---------------------------------------------------------------------------------------------------------------
    public void title( String title, String description ) {
        Text titleText = new Text( title );
        titleText.getStyleClass().addAll( "title-h1" , "text");
        Text descriptionText = new Text( description );
        descriptionText.getStyleClass().addAll( "title-description","text" );
        // The description is wrapped in a TextFlow so long text can wrap, and a spacer always
        // follows the title block.
        getChildren().addAll( titleText, createParagraphContainer(descriptionText) );
        space();
    }

    public void groupTitle( String title ) {
        Text text = new Text( title );
        text.getStyleClass().addAll( "title-h2" ,"text");
        getChildren().add( text );
    }

    public void paragraph( String content ) {
        Text text = new Text( content );
        text.getStyleClass().addAll( "text" );
        // Each paragraph gets its own TextFlow, so successive calls stack as separate blocks.
        getChildren().add( createParagraphContainer( text ) );
    }

    public void titledParagraph( String title, String content ) {
        groupTitle( title );
        paragraph( content );
    }

    public void filed( String name, String format, ReadOnlyProperty property ) {
        filed( name, createTextBinding( format, property ) );
    }

    public void filed( String name, ReadOnlyStringProperty property ) {
        filed( name, createTextBinding( property ) );
    }

    public void filed( String name, String value ) {
        Text text = new Text( value );
        text.getStyleClass().add( "text" );
        filed( name, text );
    }

    private void filed( String name, Text text ) {
        // The colon is appended here, so callers pass bare names.
        HBox filedBox = new HBox( 5 );
        filedBox.getStyleClass().add( "field" );

        Text nameField = new Text( name + ":" );
        nameField.getStyleClass().addAll( "field-name","text" );

        text.getStyleClass().add( "filed-description" );

        // Wrapping the value in a TextFlow lets it wrap within the row instead of staying on one
        // line.
        filedBox.getChildren().addAll( nameField, new TextFlow( text ) );
        getChildren().add( filedBox );
    }

    public void space() {
        Region spaceRegion = new Region();
        spaceRegion.getStyleClass().add( "space" );
        getChildren().add( spaceRegion );
    }

    private Parent createParagraphContainer( Node... nodes ) {
        TextFlow textFlow = new TextFlow( nodes );
        textFlow.getStyleClass().addAll( "paragraph" ,"text");
        return textFlow;
    }

    public static Text createTextBinding( String format, ReadOnlyProperty property ) {
        Text text = new Text();
        text.getStyleClass().addAll( "text" );
        // The binding lists the property as its dependency, so the text is reformatted on every
        // change; format "%d px" with value 12 shows "12 px".
        text.textProperty().bind( Bindings.createStringBinding( () -> {
            return String.format( format, property.getValue() );
        }, property ) );
        return text;
    }

    public static Text createTextBinding( ReadOnlyStringProperty property ) {
        Text text = new Text();
        text.getStyleClass().addAll( "text" );
        // Bound directly, so the text mirrors the property with no formatting.
        text.textProperty().bind( property );
        return text;
    }

    // ---------------------------------------------------------------------------------------------------------------
    // Api Methods
    // ---------------------------------------------------------------------------------------------------------------
    public void clear() {
        getChildren().clear();
    }

    // ---------------------------------------------------------------------------------------------------------------
    // Css
    // ---------------------------------------------------------------------------------------------------------------
    @Override
    public String getUserAgentStylesheet() {
        // The path is resolved against the runtime class, so a subclass in another package looks
        // for document-page.css next to itself.
        return this.getClass().getResource( "document-page.css" ).toExternalForm();
    }
}
