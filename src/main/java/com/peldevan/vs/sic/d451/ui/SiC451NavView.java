/*
 * Compact navigation cell for a SiC45x device, loaded from FXML with this object as root and
 * code-behind and the UI model as view model. initialize wires the labels, the monitor toggle and
 * its icon, two-way PEC bindings and the context menu. The other FXML handlers forward menu
 * actions to the model. Load and save share a workspace directory kept in the app-wide preference
 * node under "workspace", defaulting to the user home and updated after a chosen file is handled.
 */
package com.peldevan.vs.sic.d451.ui;

import com.jfoenix.controls.JFXButton;
import com.jfoenix.controls.JFXToggleNode;
import com.peldevan.core.config.preferences.IPrefNode;
import com.peldevan.core.scope.AppScope;

import de.saxsys.mvvmfx.FluentViewLoader;
import de.saxsys.mvvmfx.FxmlView;
import de.saxsys.mvvmfx.ViewTuple;

import java.io.File;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Alert;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.stage.FileChooser;

import org.kordamp.ikonli.javafx.FontIcon;

public class SiC451NavView extends StackPane implements FxmlView<SiC451UIModel>
{
    private ViewTuple<SiC451NavView, SiC451UIModel> view;

    @FXML
    private HBox rootPane;

    @FXML
    private Label nameLabel;

    @FXML
    private Label addressLable;

    @FXML
    private Label additionalLabel;

    @FXML
    private JFXButton monitorBtn;

    @FXML
    private FontIcon monitorIcon;

    @FXML
    private JFXToggleNode pecBtn;

    @FXML
    private JFXButton menuBtn;

    @FXML
    private ContextMenu contextMenu;

    @FXML
    private CheckMenuItem pecMenu;

    protected SiC451UIModel model;

    public SiC451NavView(SiC451UIModel model)
    {
        this.model = model;
        // Loading the FXML injects the @FXML fields and calls initialize, which reads model, so
        // model must be assigned before this line.
        view = FluentViewLoader.fxmlView(SiC451NavView.class).root(this).codeBehind(this).viewModel(model).load();
    }

    @FXML
    public void initialize()
    {
        nameLabel.setText(model.getDevice().name());
        // The address label shows "@" followed by the socket's hex address string.
        addressLable.setText("@" + model.getDevice().getSocket().hexAddressString());
        // A click toggles monitoring: a running monitor is stopped and a stopped one is started.
        monitorBtn.addEventHandler(MouseEvent.MOUSE_CLICKED, event ->
        {
            if (model.isMonitoring())
            {
                model.stopMonitoring();
            }
            else
            {
                model.startMonitoring();
            }
        });
        // The icon follows the monitoring property rather than the click, so changes from any
        // caller update it. A change listener fires only on changes, so the state at the time of
        // initialize is not applied here.
        model.monitoringProperty().addListener((observable, oldValue, newValue) ->
        {
            if (newValue)
            {
                // While running, the icon is a green play icon; while stopped, it is a red pause
                // icon.
                monitorIcon.setIconLiteral("fa-play");
                monitorIcon.setIconColor(Color.valueOf("#1cd95c"));
            }
            else
            {
                monitorIcon.setIconLiteral("fa-pause");
                monitorIcon.setIconColor(Color.RED);
            }
        });
        // The toggle node and the menu item are both bound two-way to the same model property, so
        // switching either one updates the other.
        pecBtn.selectedProperty().bindBidirectional(model.pecProperty());
        pecMenu.selectedProperty().bindBidirectional(model.pecProperty());
        // A context-menu request on the cell opens the same menu at the request's screen position.
        setOnContextMenuRequested(event ->
        {
            contextMenu.show(this, event.getScreenX(), event.getScreenY());
        });
    }

    @FXML
    void clearFaults(ActionEvent event)
    {
        model.clearFaults();
    }

    @FXML
    void showMenu(MouseEvent event)
    {
        // Only a primary-button click opens the menu, anchored to the menu button.
        if (event.getButton() == MouseButton.PRIMARY)
        {
            contextMenu.show(menuBtn, event.getScreenX(), event.getScreenY());
        }
    }

    @FXML
    void loadConfig(ActionEvent event)
    {
        IPrefNode node = AppScope.get(IPrefNode.class);
        FileChooser chooser = new FileChooser();
        chooser.setTitle("Load Config");
        chooser.getExtensionFilters().add(SiC451UIModel.SIC_CONFIG_FILE_EXTENSION);
        chooser.setSelectedExtensionFilter(SiC451UIModel.SIC_CONFIG_FILE_EXTENSION);
        chooser.setInitialDirectory(
                new File(node.get("workspace", System.getProperty("user.home"))));
        File file = chooser.showOpenDialog(getScene().getWindow());
        // A null file means the dialog was cancelled; nothing is loaded and the workspace is left
        // as it was.
        if (file != null && file.getParentFile().isDirectory())
        {
            model.loadConfig(file);
            // The workspace is stored after loadConfig, so an exception from the load leaves the
            // stored directory unchanged.
            node.put("workspace", file.getParent());
        }
    }

    @FXML
    void saveConfig(ActionEvent event)
    {
        IPrefNode node = AppScope.get(IPrefNode.class);
        FileChooser chooser = new FileChooser();
        chooser.setTitle("Save Config");
        chooser.getExtensionFilters().add(SiC451UIModel.SIC_CONFIG_FILE_EXTENSION);
        chooser.setSelectedExtensionFilter(SiC451UIModel.SIC_CONFIG_FILE_EXTENSION);
        chooser.setInitialDirectory(
                new File(node.get("workspace", System.getProperty("user.home"))));
        // The dialog proposes the device name plus ".sicConfig" as the file name, for example
        // "U1.sicConfig" for a device named U1.
        chooser.setInitialFileName(model.getDevice().name() + ".sicConfig");
        File file = chooser.showSaveDialog(getScene().getWindow());
        if (file != null && file.getParentFile().isDirectory())
        {
            model.saveConfig(file);
            node.put("workspace", file.getParent());
        }
    }


    @FXML
    void restoreDefaultAll(ActionEvent event)
    {
        // The call goes straight to the model; unlike storeDefaultAll, this handler catches
        // nothing.
        model.restoreUserAll();
    }

    @FXML
    void storeDefaultAll(ActionEvent event)
    {
        // Any exception from storeUserAll is printed to the error stream and shown to the user.
        try
        {
            model.storeUserAll();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // The alert text ends with the exception's toString, which gives its class and
            // message.
            Alert alert = new Alert(Alert.AlertType.ERROR,
                    "Storing the user defaults to the device failed.\n" + e);
            // The alert is owned by this cell's window and shown without blocking the handler.
            alert.initOwner(getScene().getWindow());
            alert.show();
        }
    }

}
