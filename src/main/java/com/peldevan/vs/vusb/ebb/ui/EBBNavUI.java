/*
 * Builds the header controls, settings pop-over and context menu of the eBB device view, binding
 * each control to the EBBUIModel2 view model held by the base view. initialize runs the base setup
 * first. It then adds an alert LED, an enable checkbox and a gear button to the header. It fills
 * the pop-over with polling, enable, monitor and pullup controls, SMBus clock radio buttons and
 * the firmware version, and repeats most of these as context menu items. Checkboxes and menu items
 * bind bidirectionally to the same model properties, so changing one updates the others. Both
 * clock toggle groups share one listener, and selectClock keeps them in step.
 */
package com.peldevan.vs.vusb.ebb.ui;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXCheckBox;
import com.jfoenix.controls.JFXRadioButton;
import com.peldevan.appfx.concurrent.AppThread;
import com.peldevan.appfx.controls.StatusLed;
import com.peldevan.appfx.controls.TitleSeparator;
import com.peldevan.usb.ebb.EBBDevice;
import com.peldevan.vs.ui.core.MasterDeviceBaseView;

import javafx.beans.value.ChangeListener;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.VBox;

import org.controlsfx.control.PopOver;
import org.kordamp.ikonli.javafx.FontIcon;

public class EBBNavUI extends MasterDeviceBaseView<EBBUIModel2>
{
    // other fields
    private ToggleGroup speedToggleGroup;
    /**
     * Holds the context-menu copies of the clock choices. speedToggleGroup holds the pop-over
     * radio buttons, and both groups carry the same SMBusClock values as user data.
     */
    private ToggleGroup clockMenuGroup;
    /**
     * Registered on both groups. selectClock detaches it while it changes selections, so syncing
     * one group does not fire it again.
     */
    private ChangeListener<Toggle> clockGroupListener;
    
    
    public EBBNavUI()
    {
    
    }
    
    @Override
    @FXML
    public void initialize()
    {
        // Runs the base view's setup first, before getHeader and getHeaderAddonSpace are used
        // below.
        super.initialize();
        
        PopOver popOver = createPopOver();
        
        JFXButton propId = new JFXButton();
        propId.setGraphic(new FontIcon("fa-gear"));
        propId.setTooltip(new Tooltip("eBB Settings"));
        // Clicking the gear a second time hides the pop-over; createPopOver turns auto-hide off,
        // so an outside click does not close it.
        propId.setOnAction(event -> {
            if (!popOver.isShowing()) {
                popOver.show(propId);
            }
            else popOver.hide();
        });
        
        VBox vBox = new VBox(5);
        vBox.setPadding(new Insets(10));
        popOver.setContentNode(vBox);
        
        StatusLed alertLed = new StatusLed();
        alertLed.valueProperty().bind(model.smbusAlertProperty());
        // The LED shows the alert state only while alert monitoring is switched on.
        alertLed.visibleProperty().bind(model.smbusAlertPullingProperty());
        
        JFXCheckBox enablePin = new JFXCheckBox("EN");
        // This header checkbox, the pop-over Enable Pin checkbox and the Enable pin menu item all
        // bind to the same property, so all three show one state.
        enablePin.selectedProperty().bindBidirectional(model.smbusEnableProperty());
        enablePin.setFocusTraversable(false);
        
        getHeaderAddonSpace().getChildren().addAll(alertLed, enablePin, propId);
        
        JFXCheckBox pulling = new JFXCheckBox("SMBus polling");
        pulling.selectedProperty().bindBidirectional(model.pullingProperty());
        pulling.setFocusTraversable(false);
        CheckMenuItem pullingMenuItem = new CheckMenuItem("SMBus polling");
        pullingMenuItem.selectedProperty().bindBidirectional(model.pullingProperty());
    
        JFXCheckBox enable = new JFXCheckBox("Enable Pin");
        enable.selectedProperty().bindBidirectional(model.smbusEnableProperty());
        enable.setFocusTraversable(false);
        CheckMenuItem enableMenuItem = new CheckMenuItem("Enable pin");
        enableMenuItem.selectedProperty().bindBidirectional(model.smbusEnableProperty());
    
        JFXCheckBox monitor = new JFXCheckBox("Monitor SMBus alert");
        monitor.selectedProperty().bindBidirectional(model.smbusAlertPullingProperty());
        monitor.setFocusTraversable(false);
        CheckMenuItem monitorItem = new CheckMenuItem("Monitor SMBus alert");
        monitorItem.selectedProperty().bindBidirectional(model.smbusAlertPullingProperty());
        
        vBox.getChildren().addAll(new TitleSeparator("General"), pulling, enable, monitor);

        JFXCheckBox pullups = new JFXCheckBox("Pullups");
        pullups.setFocusTraversable(false);
        pullups.selectedProperty().bindBidirectional(model.pullupsModeProperty());
        Button autoPullup = new Button("Auto pullups");
        // Both this button and the Auto pullups menu item call model.autoPullUp from the FX event
        // handler.
        autoPullup.setOnAction(event -> model.autoPullUp());
        autoPullup.setFocusTraversable(false);
        CheckMenuItem pullupsMode = new CheckMenuItem("Pullups");
        pullupsMode.selectedProperty().bindBidirectional(model.pullupsModeProperty());
        MenuItem autoPullupsMenuItem = new MenuItem("Auto pullups");
        autoPullupsMenuItem.setOnAction(event -> model.autoPullUp());
        
        vBox.getChildren().addAll(new TitleSeparator("Pullups"), pullups, autoPullup);
        
        vBox.getChildren().add(new TitleSeparator("SMBus clock"));
        Menu menu = new Menu("SMBus clock");
        
        speedToggleGroup = new ToggleGroup();
        clockMenuGroup = new ToggleGroup();
        // Starts at index 1, so the first SMBusClock value gets no radio button or menu item. If
        // the model's speed is that value, selectClock finds no match and leaves nothing selected.
        for (int i = 1; i < EBBDevice.SMBusClock.values().length; i++) {
            JFXRadioButton radioButton = new JFXRadioButton(EBBDevice.SMBusClock.values()[i].getName());
            radioButton.setToggleGroup(speedToggleGroup);
            radioButton.setUserData(EBBDevice.SMBusClock.values()[i]);
            radioButton.setFocusTraversable(false);
            vBox.getChildren().add(radioButton);
            
            RadioMenuItem radioMenuItem = new RadioMenuItem(EBBDevice.SMBusClock.values()[i].getName());
            radioMenuItem.setToggleGroup(clockMenuGroup);
            radioMenuItem.setUserData(EBBDevice.SMBusClock.values()[i]);
            menu.getItems().add(radioMenuItem);
        }
        
        // Runs when either group's selection changes. It reads the clock stored as user data,
        // mirrors it into the other group and writes it to the model.
        clockGroupListener = (observable, oldValue, newValue) -> {
            selectClock((EBBDevice.SMBusClock) newValue.getUserData(), true);
        };
        
        // Shows the model's current speed without writing it back. This first call also attaches
        // clockGroupListener to both groups, because removeListener does nothing for a listener
        // that was never added.
        selectClock(model.getSMBusSpeed(), false);

        MenuItem reloadItem = new MenuItem("Reload slaves");
        reloadItem.setOnAction(event -> {
            // Hands removeAllSockets to AppThread.runIntoTP instead of calling it directly in the
            // menu handler.
            AppThread.getThread().runIntoTP(() -> model.getDevice().removeAllSockets());
        });
        // firmware version
        Label firmwareVersionLabel = new Label(model.getDevice().readVersion());
        // The version text is read from the device once, during initialize, and this class does
        // not refresh it.
        vBox.getChildren().addAll(new TitleSeparator("Firmware"), firmwareVersionLabel);
        
        // context menu
        ContextMenu contextMenu = new ContextMenu(
                pullingMenuItem,
                enableMenuItem,
                monitorItem,
                new SeparatorMenuItem(),
                pullupsMode,
                autoPullupsMenuItem,
                new SeparatorMenuItem(),
                menu,
                new SeparatorMenuItem(),
                reloadItem
        );
        
        // A right-click on the header opens the menu at the pointer, owned by this whole view.
        getHeader().setOnContextMenuRequested(event -> {
            contextMenu.show(EBBNavUI.this, event.getScreenX(), event.getScreenY());
        });
    }
    
    
    /**
     * Auto-hide is off, so the pop-over stays open until its close button or the gear closes it.
     * Auto-fix is off, so ControlsFX does not move it to fit the screen.
     */
    private PopOver createPopOver()
    {
        PopOver popOver = new PopOver();
        popOver.setAutoHide(false);
        popOver.setAutoFix(false);
        popOver.setHeaderAlwaysVisible(true);
        popOver.setCloseButtonEnabled(true);
        popOver.setTitle("eBB properties");
        
        return popOver;
    }
    
    
    /**
     * Selects the toggle whose user data is clock in both groups, can write clock to the model,
     * and then re-attaches the shared listener. Detaching first stops selectToggle from
     * re-entering this method. Without it, a pick in one group would fire again from the other
     * group, write the speed twice and register the listener more than once.
     */
    private void selectClock(EBBDevice.SMBusClock clock, boolean applyToDevice)
    {
        speedToggleGroup.selectedToggleProperty().removeListener(clockGroupListener);
        clockMenuGroup.selectedToggleProperty().removeListener(clockGroupListener);
        
        for (Toggle toggle : speedToggleGroup.getToggles()) {
            if (toggle.getUserData() == clock) {
                speedToggleGroup.selectToggle(toggle);
                break;
            }
        }
        for (Toggle toggle : clockMenuGroup.getToggles()) {
            if (toggle.getUserData() == clock) {
                clockMenuGroup.selectToggle(toggle);
                break;
            }
        }
        
        // This is false for the initial sync, so the model's current speed is not written back to
        // it.
        if (applyToDevice) {
            model.setSMBus_speed(clock);
        }
        
        // Re-attached only after both groups match, so user picks are caught again.
        speedToggleGroup.selectedToggleProperty().addListener(clockGroupListener);
        clockMenuGroup.selectedToggleProperty().addListener(clockGroupListener);
    }
}
