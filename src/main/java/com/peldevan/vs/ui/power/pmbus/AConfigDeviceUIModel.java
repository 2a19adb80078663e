/*
 * Base view model for a configurable device. The constructor builds a config-model view model and
 * a value-sources view model from the device. The value-source navigation item goes under the
 * config root, and the value-source content items are appended to the config content list. File
 * operations pass to the device: the File overloads call it directly, and the ActionEvent handlers
 * first show a file dialog that starts in the "workspace" preference folder and then store the
 * chosen file's folder back there. Subclasses supply the config file filter, and dispose releases
 * both sub view models.
 */
package com.peldevan.vs.ui.power.pmbus;

import com.peldevan.core.config.preferences.IPrefNode;
import com.peldevan.core.scope.AppScope;
import com.peldevan.model.device.IConfigDevice;
import com.peldevan.model.ui.model.ConfigModelViewModel;
import com.peldevan.model.ui.value_source.ValueSourcesViewModel;
import com.peldevan.vs.ui.UiRouter;

import de.saxsys.mvvmfx.ViewModel;

import java.io.File;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.scene.control.TreeItem;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.stage.FileChooser;
import javafx.stage.FileChooser.ExtensionFilter;

public abstract class AConfigDeviceUIModel<T extends IConfigDevice> implements ViewModel {

    private ConfigModelViewModel cmModel;
    private ValueSourcesViewModel vsModel;
    private T model;
    /**
     * Holds the tree returned by cmModel.getRootNav(), with the value-source navigation item added
     * as its last child.
     */
    TreeItem<String> rootNav;
    /**
     * Holds the list from cmModel.getContentItems(), extended with the value-source content items.
     */
    ObservableList<String> contentItems;
    /**
     * Starts as black; APMBusDeviceUIModel overrides all three colour accessors to use its own
     * property instead.
     */
    private ObjectProperty<Paint> colorCode = new SimpleObjectProperty<>(
        Color.BLACK);

    /**
     * Matches "*.txt" files; exportConfig uses it whatever filter the subclass supplies.
     */
    public static final ExtensionFilter SIC_COMMAND_DATA_FILE_EXTENSION =
        new ExtensionFilter("Command Data File",//$NON-NLS-1$
                "*.txt");//$NON-NLS-1$


    /**
     * The device must be stored first, because getDevice() returns that field and the two sub view
     * models are built from it.
     */
    public AConfigDeviceUIModel(T device) {
        this.model = device;
        cmModel = new ConfigModelViewModel(getDevice().cm());
        vsModel = new ValueSourcesViewModel(getDevice().valueContainer());

        rootNav = cmModel.getRootNav();


        rootNav.getChildren().add(vsModel.getNavItem());




        contentItems = cmModel.getContentItems();
        contentItems.addAll(vsModel.getContentItems());
    }

    public T getDevice() {
        return model;
    }

    public TreeItem<String> getNavTree() {
        return rootNav;
    }

    public ObservableList<String> getContentItems() {
        return contentItems;
    }


    public ConfigModelViewModel getCmModel() {
        return cmModel;
    }

    public ValueSourcesViewModel getVsModel() {
        return vsModel;
    }

    public Paint getColorCode() {
        return colorCode.get();
    }

    public void setColorCode(Paint colorCode) {
        this.colorCode.set(colorCode);
    }

    public ObjectProperty<Paint> colorCodeProperty() {
        return colorCode;
    }


    /**
     * The filter shown and preselected by the load, binary-load and save dialogs.
     */
    public abstract ExtensionFilter getConfigFileExtension();

    public void readConfig() {
        model.readConfig();
    }

    public void writeConfig() {
        model.writeConfig();
    }

    /**
     * Loads from a path given by the caller, with no dialog and no change to the workspace
     * preference.
     */
    public void loadConfig(final File configFileName) {
        model.loadConfig(configFileName);
    }

    public void saveConfig(final File configFileName) {
        model.saveConfig(configFileName);
    }


     /**
      * The event is not read. If the dialog is cancelled, file is null and nothing happens.
      * Otherwise the device loads the file, and its parent folder becomes the workspace, so the
      * next dialog opens there.
      */
     public void loadConfig(ActionEvent event) {
        final IPrefNode prefs = AppScope.get(IPrefNode.class);
        final FileChooser fileChooser = new FileChooser();
        fileChooser.setTitle("Load Config"); //$NON-NLS-1$
        final ExtensionFilter extension = getConfigFileExtension();
        fileChooser.getExtensionFilters().add(extension);
        fileChooser.setSelectedExtensionFilter(extension);
        fileChooser
                .setInitialDirectory(new File(prefs.get("workspace", //$NON-NLS-1$
                        System.getProperty("user.home")))); //$NON-NLS-1$
        // Shown as a modal dialog owned by the main stage taken from UiRouter.
        final File file = fileChooser.showOpenDialog(AppScope.get(UiRouter.class).getMainStage());
        if (file != null && file.getParentFile().isDirectory()) {
            model.loadConfig(file);
            prefs.put("workspace", file.getParent()); //$NON-NLS-1$
        }
    }



    /**
     * Same dialog flow as loadConfig, using the same filter, but the chosen file goes to the
     * device's loadBinariesConfig.
     */
    public void loadBinariesConfig(ActionEvent event) {
        final IPrefNode prefs = AppScope.get(IPrefNode.class);
        final FileChooser fileChooser = new FileChooser();
        fileChooser.setTitle("Load Config"); //$NON-NLS-1$
        final ExtensionFilter extension = getConfigFileExtension();
        fileChooser.getExtensionFilters().add(extension);
        fileChooser.setSelectedExtensionFilter(extension);
        fileChooser
                .setInitialDirectory(new File(prefs.get("workspace", //$NON-NLS-1$
                        System.getProperty("user.home")))); //$NON-NLS-1$
        final File file = fileChooser.showOpenDialog(AppScope.get(UiRouter.class).getMainStage());
        if (file != null && file.getParentFile().isDirectory()) {
            model.loadBinariesConfig(file);
            prefs.put("workspace", file.getParent()); //$NON-NLS-1$
        }
    }

    /**
     * Suggests the device name plus ".sicConfig" as the file name: a device named psu1 gives
     * "psu1.sicConfig".
     */
    public void saveConfig(ActionEvent event) {
        final IPrefNode prefs = AppScope.get(IPrefNode.class);
        final FileChooser fileChooser = new FileChooser();
        fileChooser.setTitle("Save Config"); //$NON-NLS-1$
        final ExtensionFilter extension = getConfigFileExtension();
        fileChooser.getExtensionFilters().add(extension);
        fileChooser.setSelectedExtensionFilter(extension);
        fileChooser
                .setInitialDirectory(new File(prefs.get("workspace", //$NON-NLS-1$
                        System.getProperty("user.home")))); //$NON-NLS-1$
        fileChooser
                .setInitialFileName(getDevice().name() + ".sicConfig"); //$NON-NLS-1$
        final File file = fileChooser.showSaveDialog(AppScope.get(UiRouter.class).getMainStage());
        if (file != null && file.getParentFile().isDirectory()) {
            model.saveConfig(file);
            prefs.put("workspace", file.getParent()); //$NON-NLS-1$
        }
    }




    /**
     * Always uses the text filter, and suggests the device name plus "_command_data.txt", for
     * example "psu1_command_data.txt".
     */
    public void exportConfig(ActionEvent event) {
        final IPrefNode prefs = AppScope.get(IPrefNode.class);
        final FileChooser fileChooser = new FileChooser();
        fileChooser.setTitle("Export Config"); //$NON-NLS-1$
        final ExtensionFilter extension = AConfigDeviceUIModel.SIC_COMMAND_DATA_FILE_EXTENSION;
        fileChooser.getExtensionFilters().add(extension);
        fileChooser.setSelectedExtensionFilter(extension);
        fileChooser.setInitialDirectory(new File(prefs.get("workspace", System.getProperty("user.home")))); //$NON-NLS-1$
        fileChooser.setInitialFileName(getDevice().name() + "_command_data.txt"); //$NON-NLS-1$
        final File file = fileChooser.showSaveDialog(AppScope.get(UiRouter.class).getMainStage());
        if (file != null && file.getParentFile().isDirectory()) {
            model.exportConfig(file);
            prefs.put("workspace", file.getParent()); //$NON-NLS-1$
        }
    }





    /**
     * Releases both sub view models and unbinds the colour property.
     */
    public void dispose() {
        cmModel.dispose();
        vsModel.dispose();
        colorCode.unbind();
    }

}
