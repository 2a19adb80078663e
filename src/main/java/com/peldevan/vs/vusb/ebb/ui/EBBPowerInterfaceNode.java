/*
 * Builds the power-interface node for one eBB device: a titled content area and, in its control
 * space, an alert LED, an enable checkbox, a slaves badge and a settings button. All of these bind
 * to the EBBUIModel taken from the owning EBBInterfaceItem. A settings pop-over holds the polling
 * and pullups checkboxes, SMBus clock radio buttons and the firmware version. The clock choices
 * exist both as radio buttons and as menu items, in two toggle groups that selectClock keeps in
 * step through one shared listener. The model's property listeners send changes made here on to
 * the device.
 */
package com.peldevan.vs.vusb.ebb.ui;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXCheckBox;
import com.jfoenix.controls.JFXRadioButton;
import com.peldevan.appfx.concurrent.AppThread;
import com.peldevan.appfx.controls.StatusLed;
import com.peldevan.appfx.controls.TitleSeparator;
import com.peldevan.usb.ebb.EBBDevice;
import com.peldevan.vs.ui.common.SimpleNodeContent;
import com.peldevan.vs.ui.power.PowerInterfaceNode;
import com.peldevan.vs.ui.util.UIHelper;

import javafx.beans.value.ChangeListener;
import javafx.geometry.Insets;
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

public class EBBPowerInterfaceNode extends PowerInterfaceNode
{
    // application fields
    private SimpleNodeContent content;
    // model
    private EBBUIModel model;
    
    // other fields
    private ToggleGroup speedToggleGroup;
    private ToggleGroup clockMenuGroup;
    private ChangeListener<Toggle> clockGroupListener;
    
    
    
    public EBBPowerInterfaceNode(EBBInterfaceItem item)
    {
        super(item);
        // Taken before any binding below. EBBInterfaceItem creates this model in its constructor,
        // before getNodeSkin can build this node.
        model = item.getUiModel();
        
        content = new SimpleNodeContent(item.getModel().getName(),
                "fa-hdd-o");
        
        getRoot().getChildren().add(content);
    
        // ui components
        JFXButton propId = new JFXButton();
        propId.setGraphic(new FontIcon("mdi-dots-vertical"));
        propId.setTooltip(new Tooltip("eBB Settings"));
        // The pop-over is created against propId with this title, so the settings button is its
        // anchor.
        PopOver popOver = UIHelper.createPopOver(propId, "eBB Settings");
        
        VBox vBox = new VBox(5);
        vBox.setPadding(new Insets(10));
        popOver.setContentNode(vBox);
        
        StatusLed alertLed = new StatusLed();
        alertLed.valueProperty().bind(model.smbusAlertProperty());
        // The LED shows the alert state only while alert monitoring is on.
        alertLed.visibleProperty().bind(model.smbusAlertPullingProperty());
        alertLed.setTooltip("PMBus Alert pin status");
    
        JFXCheckBox enable = new JFXCheckBox("EN");
        // Ticking this box sets smbusEnable, and EBBUIModel's listener sends the new state to the
        // device through smbus_enable.
        enable.selectedProperty().bindBidirectional(model.smbusEnableProperty());
        enable.setFocusTraversable(false);
        enable.setTooltip(new Tooltip("Toggle PMBus Enable pin"));
        
        // adding statuses into node
        content.getControlSpace().getChildren().addAll(alertLed, enable, slavesBadge, propId);
    
    
        JFXCheckBox pulling = new JFXCheckBox("SMBus polling");
        // The checkbox and the menu item share pullingProperty, whose model listener calls
        // device.setPulling.
        pulling.selectedProperty().bindBidirectional(model.pullingProperty());
        pulling.setFocusTraversable(false);
        CheckMenuItem pullingMenuItem = new CheckMenuItem("SMBus polling");
        pullingMenuItem.selectedProperty().bindBidirectional(model.pullingProperty());
        
        vBox.getChildren().addAll(new TitleSeparator("General"), pulling);
        
        
        JFXCheckBox pullups = new JFXCheckBox("Pullups");
        pullups.setFocusTraversable(false);
        // Changing this box runs the model's pullup listener, which calls device.pollups with the
        // new value.
        pullups.selectedProperty().bindBidirectional(model.pullupsModeProperty());
        
        vBox.getChildren().add(pullups);
        
        vBox.getChildren().add(new TitleSeparator("SMBus clock"));
        Menu menu = new Menu("SMBus clock");
        
        speedToggleGroup = new ToggleGroup();
        clockMenuGroup = new ToggleGroup();
        // Index 0 of SMBusClock is skipped here too. A model speed equal to that value leaves both
        // groups with no selection.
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
        
        // Fires on a selection in either group and passes the clock from the toggle's user data to
        // selectClock, with write-back to the model.
        clockGroupListener = (observable, oldValue, newValue) -> {
            selectClock((EBBDevice.SMBusClock) newValue.getUserData(), true);
        };
        
        // Shows the model's speed without writing it back. This first call is also what attaches
        // clockGroupListener to both groups.
        selectClock(model.getSMBusSpeed(), false);
    
    
        MenuItem reloadItem = new MenuItem("Reload slaves");
        reloadItem.setOnAction(event -> {
            // Hands removeAllSockets to AppThread.runIntoTP instead of calling it in the menu
            // handler.
            AppThread.getThread().runIntoTP(() -> model.getDevice().removeAllSockets());
        });
        // firmware version
        Label firmwareVersionLabel = new Label(model.getDevice().readVersion());
        // The version is read once, when the node is constructed.
        vBox.getChildren().addAll(new TitleSeparator("Firmware"), firmwareVersionLabel);
        
        // context menu
        ContextMenu contextMenu = new ContextMenu(
                pullingMenuItem,
                new SeparatorMenuItem(),
                menu,
                new SeparatorMenuItem(),
                reloadItem
        );
        
        // A context-menu request on the content shows the settings pop-over at the pointer.
        content.setOnContextMenuRequested(event -> {
            popOver.show(EBBPowerInterfaceNode.this, event.getScreenX(), event.getScreenY());
        });
    }
    
    /**
     * Selects the matching toggle in both groups with the shared listener detached, so syncing one
     * group does not re-enter this method or add the listener twice. If applyToDevice is true, it
     * writes clock to the model, whose listener sends it to the device.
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
        
        // This is false for the initial sync, so the speed just read from the model is not set
        // again.
        if (applyToDevice) {
            model.setSMBus_speed(clock);
        }
        
        speedToggleGroup.selectedToggleProperty().addListener(clockGroupListener);
        clockMenuGroup.selectedToggleProperty().addListener(clockGroupListener);
    }
    
}
