/*
 * Workbench view whose hamburger button shows and hides the detail side of a master-detail pane
 * while animating the icon between hamburger and arrow. The sign of the transition's rate doubles
 * as the toggle state, so no separate flag is kept.
 */
package demo.workbench;

import com.airhacks.afterburner.views.FXMLView;
import com.jfoenix.controls.JFXHamburger;
import com.jfoenix.transitions.hamburger.HamburgerNextArrowBasicTransition;

import de.saxsys.mvvmfx.FxmlViewModeless;

import javafx.fxml.FXML;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;

import org.controlsfx.control.MasterDetailPane;
import org.controlsfx.control.StatusBar;

public class WorkBench extends FXMLView implements FxmlViewModeless{

    @FXML
    private VBox root;

    @FXML
    private MasterDetailPane masterPane;

    @FXML
    private StatusBar statusbar;

    @FXML
    private JFXHamburger showNavigation;

    @FXML
    void initialize() {

        // setup hamburger button
        HamburgerNextArrowBasicTransition transition = new HamburgerNextArrowBasicTransition(showNavigation);
        // Rate -1 means the next click hides the detail and plays the animation forward.
        transition.setRate(-1);
        showNavigation.addEventHandler(MouseEvent.MOUSE_CLICKED,event->{
            if(transition.getRate() == -1){
                masterPane.setShowDetailNode(false);
                transition.setRate(1);
            }else{
                masterPane.setShowDetailNode(true);
                transition.setRate(-1);
            }
            // The rate is flipped before play, so each click runs the animation in the direction
            // matching the new pane state.
            transition.play();
        });
    }

}
