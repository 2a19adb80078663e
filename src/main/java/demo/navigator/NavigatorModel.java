/*
 * Controller that collapses and expands a titled pane from a clickable icon: a boolean property
 * starting at true drives the pane's expanded state through a binding, and each click flips that
 * property and swaps the icon between down and up arrows.
 */
package demo.navigator;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.fxml.FXML;
import javafx.scene.control.TitledPane;
import javafx.scene.input.MouseEvent;

import org.kordamp.ikonli.javafx.FontIcon;

public class NavigatorModel{

    @FXML
    private ResourceBundle resources;

    @FXML
    private URL location;

    @FXML
    private FontIcon collapse;

    @FXML
    private TitledPane textContent;

    BooleanProperty expended = new SimpleBooleanProperty(true);

    @FXML
    void initialize() {
        collapse.addEventHandler(MouseEvent.MOUSE_CLICKED,event->{
            expended.set(!expended.get());
            if(expended.get()) {
                collapse.setIconLiteral("fa-angle-double-down");
            }else {
                collapse.setIconLiteral("fa-angle-double-up");
            }
        });
        // One-way binding: the pane's expanded state follows expended, and a bound property cannot
        // be set directly, so toggling has to go through expended.
        textContent.expandedProperty().bind(expended);
    }
}
