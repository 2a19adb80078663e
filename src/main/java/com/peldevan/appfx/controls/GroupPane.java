/*
 * Builds a titled section: a header row with a title label, a stretching spacer and a graphics
 * slot, above a TitledPane that holds the content. The scrollable property decides whether that
 * TitledPane sits directly under the header or inside a ScrollPane. A listener re-lays the
 * children whenever it changes. The user cannot collapse the TitledPane; its expanded state
 * follows the expended property.
 */
package com.peldevan.appfx.controls;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.StringProperty;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TitledPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

public class GroupPane extends VBox {

    private Label nameLabel;
    private StackPane graphics;
    private HBox header;
    private TitledPane intContent;
    ScrollPane scrollPane;

    private BooleanProperty collapsable = new SimpleBooleanProperty( false );
    private BooleanProperty expended = new SimpleBooleanProperty( true );
    private BooleanProperty scrollable;

    public GroupPane() {
        this( true );
    }

    public GroupPane( boolean scrollable ) {
        getStyleClass().add( "gp" );
        setFillWidth( true );
        this.scrollable = new SimpleBooleanProperty( scrollable );
        Region r = new Region();
        // The growing region pushes the graphics slot to the right edge of the header.
        HBox.setHgrow( r, Priority.ALWAYS );

        nameLabel = new Label();
        nameLabel.getStyleClass().add( "gp-title" );
        graphics = new StackPane();
        graphics.getStyleClass().add( "gp-graphics" );
        header = new HBox( 10, nameLabel, r, graphics );
        header.getStyleClass().add( "gp-header" );
        header.setAlignment( Pos.CENTER_LEFT );

        intContent = new TitledPane();
        intContent.setCollapsible( false );
        intContent.getStyleClass().add( "gp-int-content" );
        // Because the property is bound, the TitledPane's expandedProperty cannot be set directly;
        // change expended instead.
        intContent.expandedProperty().bind( expended );
        initContent( scrollable );
        this.scrollable.addListener( ( observable, oldValue, newValue ) -> {
            initContent( newValue );
        } );
    }

    // Replaces the children with the header and either the scroll pane or the bare content
    private void initContent( boolean isScrollable ) {
        if( isScrollable ) {
            // The scroll pane is built once and reused while the group stays scrollable.
            if( scrollPane == null ) {
                // Removed first so the content is not listed as a direct child while the scroll
                // pane also wraps it.
                getChildren().remove( intContent );
                scrollPane = new ScrollPane( intContent );
                scrollPane.setFitToWidth( true );
                // Content is stretched to the viewport width, and only vertical scrolling is
                // offered.
                scrollPane.setHbarPolicy( ScrollPane.ScrollBarPolicy.NEVER );
            }
            getChildren().setAll( header, scrollPane );
        } else {
            if( scrollPane != null ) {
                // Detaching the content from the scroll pane before adding it back directly keeps
                // it from having two owners.
                scrollPane.setContent( null );
                getChildren().remove( scrollPane );
                scrollPane = null;
            }
            getChildren().setAll( header, intContent );
        }
    }

    public boolean isScrollable() {
        return scrollable.get();
    }

    public void setScrollable( boolean scrollable ) {
        this.scrollable.set( scrollable );
    }

    public BooleanProperty scrollableProperty() {
        return scrollable;
    }

    @Override
    public String getUserAgentStylesheet() {
        return GroupPane.class.getResource( "GroupPane.css" ).toExternalForm();
    }

    public StringProperty getTitlePropert() {
        return nameLabel.textProperty();
    }

    public void setTitle( String title ) {
        nameLabel.setText( title );
    }

    public void setContent( Node node ) {
        intContent.setContent( node );
    }

}
