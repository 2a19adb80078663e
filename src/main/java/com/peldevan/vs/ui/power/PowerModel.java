/*
 * Keeps the three lists behind the power view: interface items built from connector discovery
 * events, device items built from PMBus master events, and config items the user creates from
 * menus. A DISCOVERED connector event builds an interface item and subscribes masterListener to
 * its master; that master's add and remove events then build or dispose device items. Each event
 * is handed to AppThread.runIntoFXT before any list changes. Every device and config item takes a
 * color from colorList when created and gives it back when removed. Selection changes from the
 * installed SelectionHandler drive selectedItem and selectedConfigItem.
 */
package com.peldevan.vs.ui.power;

import com.peldevan.appfx.application.AppException;
import com.peldevan.appfx.concurrent.AppThread;
import com.peldevan.appfx.selectable.SelectableNode;
import com.peldevan.appfx.selectable.SelectionHandler;
import com.peldevan.core.observer.IObserver;
import com.peldevan.core.scope.AppScope;
import com.peldevan.core.util.UniqueElementList;
import com.peldevan.io.connectors.ConnectorService;
import com.peldevan.io.connectors.api.ConnectorDeviceEvent;
import com.peldevan.io.power.PowerDevice;
import com.peldevan.io.protocols.pmbus.IPMBusDevice;
import com.peldevan.io.protocols.pmbus.PMBusDeviceService;
import com.peldevan.io.protocols.pmbus.UnknownPMBusDevice;
import com.peldevan.io.virtual.VirtualConnector;
import com.peldevan.io.virtual.VirtualPMBusMaster;
import com.peldevan.io.virtual.VirtualPMBusSocket;
import com.peldevan.vs.ui.UiRouter;

import de.saxsys.mvvmfx.ViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.scene.control.CustomMenuItem;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Tooltip;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Singleton;

import org.slf4j.LoggerFactory;

@Singleton
public class PowerModel implements ViewModel {


    /**
     * Each list is exposed only through an unmodifiable view, so callers can observe it but only
     * this class adds or removes items.
     */
    private final ObservableList<PowerInterfaceItem> interfaces = FXCollections.observableArrayList();
    private final ObservableList<PowerInterfaceItem> unmodifiableInterfaces = FXCollections.unmodifiableObservableList(interfaces);

    private final ObservableList<PowerDeviceItem> devices = FXCollections.observableArrayList();
    private final ObservableList<PowerDeviceItem> unmodifiableDevices = FXCollections.unmodifiableObservableList(devices);

    private final ObservableList<PowerDeviceConfigItem> configDevices = FXCollections.observableArrayList();
    private final ObservableList<PowerDeviceConfigItem> unmodifiableConfigDevices = FXCollections.unmodifiableObservableList(configDevices);

    @Inject
    private UiRouter uirouter;
    /**
     * Null until installSelectionHandler runs; device removal below calls it, so a handler must be
     * installed before any device is removed.
     */
    private SelectionHandler<PowerDeviceConfigItem> selectionHandler;
    private ListChangeListener<SelectableNode<PowerDeviceConfigItem>> selectionItemListener;
    /**
     * selectedItem is set only when the single selection is a PowerDeviceItem, while
     * selectedConfigItem takes any single selected config item.
     */
    private ObjectProperty<PowerDeviceItem> selectedItem = new SimpleObjectProperty<>(null);
    private ObjectProperty<PowerDeviceConfigItem> selectedConfigItem = new SimpleObjectProperty<>(null);

    private ConnectorService connectorService;

    private IObserver<PMBusDeviceService.PMBusServiceEvent> masterListener;

    /**
     * Uses the router parameter rather than the injected uirouter field, because JSR-330 fills
     * injected fields only after the constructor returns.
     */
    public PowerModel(ConnectorService connectorService, UiRouter router, PMBusDeviceService PMBusService) {
        this.connectorService = connectorService;

        // -----------------------------------------------------------------------------------------------------
        // INTERFACES
        // -----------------------------------------------------------------------------------------------------
        connectorService.attach(event -> AppThread.runIntoFXT(() -> {
            // The built item's model must be the discovered device, since REMOVED events find the
            // item again by comparing models with ==.
            if (event.event == ConnectorDeviceEvent.DEVICE_EVENT.DISCOVERED) {
                try {
                    PowerInterfaceItem createdItem = router.build(event.device);
                    interfaces.add(createdItem);
                    // Subscribing masterListener to this master lets its PMBus device add and
                    // remove events reach the device list.
                    PMBusService.attachToMaster(createdItem.getModel(), masterListener);
                } catch (AppException | ClassCastException e) {
                    // A build or cast failure shows a dialog and adds nothing; the master is then
                    // never subscribed.
                    router.showExceptionDialog("Create device error", e);
                }
            } else if (event.event == ConnectorDeviceEvent.DEVICE_EVENT.REMOVED) {
                // Matches by identity and stops at the first hit; an unknown device is ignored.
                PowerInterfaceItem selectedItem = null;
                for (PowerInterfaceItem runningItem : interfaces) {
                    if (runningItem.getModel() == event.device) {
                        selectedItem = runningItem;
                        break;
                    }
                }
                if (selectedItem != null) {
                    interfaces.remove(selectedItem);
                    // Unsubscribes before dispose so no further device events for this master
                    // arrive through masterListener.
                    PMBusService.detachFromMaster(selectedItem.getModel(), masterListener);
                    selectedItem.dispose();
                }
            }
        }));

        // -----------------------------------------------------------------------------------------------------
        // MASTER AND DEVICES
        // -----------------------------------------------------------------------------------------------------
        masterListener = event -> AppThread.runIntoFXT(() -> {
            if (event.isAdded()) {
                IPMBusDevice pmbusDevice = event.getPmbusDevice();
                // Unknown devices are only logged with their master name and hex address; no item
                // is created for them.
                if (pmbusDevice instanceof UnknownPMBusDevice) {
                    String s = String.format("Unknown device connected on master: %s at address: %s ", pmbusDevice.getMaster().getName(), pmbusDevice.getSocket().hexAddressString());
                    LoggerFactory.getLogger(PowerModel.class).error(s);
                } else {
                    try {
                        PowerDeviceItem created = router.build(pmbusDevice);
                        // The item takes a color from the pool before it joins devices, so it
                        // already has one when it appears in the list.
                        created.getUiModel().setColorCode(colorList.takeNext());
                        devices.add(created);
                    } catch (Exception e) {
                        LoggerFactory.getLogger(PowerModel.class).error("Creating device error", e);
                        router.showExceptionDialog("Creating device error", e);
                    }
                }
            } else if (event.isRemoved()) {
                // With no break, the last item whose model matches is the one removed.
                PowerDeviceItem selected = null;
                for (PowerDeviceItem item : devices) {
                    if (item.getModel() == event.getPmbusDevice()) {
                        selected = item;
                    }
                }

                if (selected != null) {
                    // Deselecting first lets selectionItemListener clear the selected properties
                    // before the item leaves the list.
                    selectionHandler.deselectNode(selected.getNodeSkin());
                    devices.remove(selected);

                    // The freed color goes back to colorList so a later device can take it.
                    colorList.back(selected.getUiModel().getColorCode());
                    selected.dispose();
                }
            } else if (event.isError()) {
                router.showExceptionDialog("Device resolving error", event.getThrowable());
            } else {
                // Reached for an event that is neither added, removed nor error; the dialog has no
                // throwable.
                router.showExceptionDialog("Unexpected ERROR", null);
            }
        });

        // Reads the whole selection list, not the change details: exactly one node sets the
        // selection, and zero or two or more nodes clear both properties, e.g. selecting two
        // devices leaves both null.
        selectionItemListener = new ListChangeListener<SelectableNode<PowerDeviceConfigItem>>() {
            @Override
            public void onChanged(Change<? extends SelectableNode<PowerDeviceConfigItem>> change) {
                if (change.getList().size() == 1) {
                    SelectableNode<PowerDeviceConfigItem> selectableNode = change.getList().get(0);
                    PowerDeviceConfigItem selectableContent = selectableNode.getSelectableContent();
                    if (selectableContent instanceof PowerDeviceItem) {
                        setSelectedItem((PowerDeviceItem) selectableContent);
                    } else {
                        setSelectedItem(null);
                    }
                    setSelectedConfigItem(selectableContent);
                } else {
                    setSelectedItem(null);
                    setSelectedConfigItem(null);
                }
            }
        };
    }

    @PostConstruct
    public void postInit() {
        // Runs after injection, when uirouter is set, so that router.build on a VirtualPMBusMaster
        // yields a DefaultInterfaceItem.
        uirouter.registerUIBean(VirtualPMBusMaster.class, DefaultInterfaceItem.class);
    }

    public ObservableList<PowerInterfaceItem> getInterfaces() {
        return unmodifiableInterfaces;
    }

    public ObservableList<PowerDeviceItem> getDevices() {
        return unmodifiableDevices;
    }

    public ObservableList<PowerDeviceConfigItem> getConfigDevices() {
        return unmodifiableConfigDevices;
    }

    public void installSelectionHandler(SelectionHandler selectionHandler) {
        this.selectionHandler = selectionHandler;
        // From here on each change to the handler's selection goes through selectionItemListener.
        this.selectionHandler.getSelectedItems().addListener(this.selectionItemListener);
    }

    public SelectionHandler<PowerDeviceConfigItem> getSelectionHandler() {
        return selectionHandler;
    }

    public void setSelectedItem(PowerDeviceItem item) {
        this.selectedItem.setValue(item);
    }

    public PowerDeviceItem getSelectedItem() {
        return this.selectedItem.get();
    }

    public ObjectProperty<PowerDeviceItem> selectedItemProperty() {
        return selectedItem;
    }

    public PowerDeviceConfigItem getSelectedConfigItem() {
        return this.selectedConfigItem.get();
    }

    public ObjectProperty<PowerDeviceConfigItem> selectedConfigItemProperty() {
        return this.selectedConfigItem;
    }

    public void setSelectedConfigItem(PowerDeviceConfigItem item) {
        this.selectedConfigItem.set(item);
    }

    public void stopInterfaces() {
        connectorService.stop();
    }

    public void startInterfaces() {
        connectorService.start();
    }

    public void readAll() {
        // Reads only the discovered device items; config items in configDevices are not touched.
        getDevices().forEach(d -> d.getUiModel().readConfig());
    }

    public void writeAll() {
        getDevices().forEach(d -> d.getUiModel().writeConfig());
    }

    /**
     * Builds one entry per editor identifier across all PMBus descriptors, skipping the rest;
     * choosing an entry creates a device through its resolver, wraps it through uirouter and adds
     * it, colored, to configDevices.
     */
    public List<MenuItem> buildAddDeviceMenu() {
        List<MenuItem> items = new ArrayList<>();
        PMBusDeviceService pmBusService = AppScope.get(PMBusDeviceService.class);
        pmBusService.getPmBusDescriptors().forEach(resolver -> {
            resolver.createIdentifiers().forEach(identifier -> {
                if (identifier.isEditor()) {
                    Label label = new Label(identifier.getName());
                    // Passing true hides the menu after the entry is clicked.
                    CustomMenuItem item = new CustomMenuItem(label, true);
                    // The tooltip goes on the label because the CustomMenuItem is not a Control
                    // and cannot take one itself.
                    Tooltip.install(label, new Tooltip(identifier.getDescription()));

                    item.setOnAction(event -> {
                        PowerDevice device = resolver.createDevice(identifier);
                        try {
                            PowerDeviceConfigItem createdItem = uirouter.build(device);
                            createdItem.getUiModel().setColorCode(colorList.takeNext());
                            configDevices.add(createdItem);
                        } catch (AppException e) {
                            LoggerFactory.getLogger(PowerModel.class).error("Create config device error", e);
                            uirouter.showExceptionDialog("Create config device error", e);
                        }
                    });
                    items.add(item);
                }
            });
        });
        return items;
    }

    public void openConfigDeviceFromFile() {

    }

    public void createConfigDeviceFromFile(File file) {

    }

    /**
     * Offers the same editor identifiers as the add-device menu, but choosing one simulates the
     * hardware: each click adds a new virtual master holding one socket.
     */
    public List<MenuItem> buildCreateVirtualSockerMenu() {
        List<MenuItem> items = new ArrayList<>();
        PMBusDeviceService pmBusService = AppScope.get(PMBusDeviceService.class);
        pmBusService.getPmBusDescriptors().forEach(resolver -> {
            resolver.createIdentifiers().forEach(identifier -> {
                if (identifier.isEditor()) {
                    Label label = new Label(identifier.getName());
                    CustomMenuItem item = new CustomMenuItem(label, true);
                    Tooltip.install(label, new Tooltip(identifier.getDescription()));

                    item.setOnAction(event -> {

                        VirtualPMBusMaster master = AppScope.get(VirtualConnector.class).addVirtualMasterDevice();
                        VirtualPMBusSocket pmBusSocket = master.createSocket();

                        // The resolver fills the socket's RAM before the socket is added as a
                        // slave, so its contents are already there when the master holds it.
                        resolver.fillVirtualRam(identifier, pmBusSocket.getRam());

                        master.addSlaveDevice(pmBusSocket);
                    });
                    items.add(item);
                }
            });
        });
        return items;
    }

    /**
     * Holds 21 colors handed out by takeNext and returned with back; being an instance
     * initializer, it is set before the constructor body and its listeners run.
     */
    UniqueElementList<Paint> colorList = new UniqueElementList<Paint>(
            Color.valueOf("#ff8c00"),
            Color.valueOf("#ffd700"),
            Color.valueOf("#ff0000"),
            Color.valueOf("#00ff00"),
            Color.valueOf("#ba55d3"),
            Color.valueOf("#00fa9a"),
            Color.valueOf("#00ffff"),
            Color.valueOf("#f08080"),
            Color.valueOf("#ff00ff"),
            Color.valueOf("#1e90ff"),
            Color.valueOf("#dda0dd"),
            Color.valueOf("#ff1493"),
            Color.valueOf("#fff8dc"),
            Color.valueOf("#87cefa"),
            Color.valueOf("#d3d3d3"),
            Color.valueOf("#2e8b57"),
            Color.valueOf("#808000"),
            Color.valueOf("#ff4500"),
            Color.valueOf("#ffa500"),
            Color.valueOf("#ffff00"),
            Color.valueOf("#0000ff"));


    /**
     * Gives the item's color back and disposes it; it does not change the current selection.
     */
    public void removeConfigDevice(PowerDeviceConfigItem configDevice) {
        configDevices.remove(configDevice);

        colorList.back(configDevice.getUiModel().getColorCode());

        configDevice.dispose();
    }
}
