/*
 * Keeps a list of UI items for the devices reported by the connector service and exposes it only
 * through a read-only wrapper. Each connector event is handled on the FX thread. A discovery
 * builds an item through the router and appends it. A removal finds the item whose model is the
 * same device object, drops it and disposes it. getDevicesModels filters the list by model type.
 */
package com.peldevan.vs.ui.core;

import com.peldevan.appfx.application.AppException;
import com.peldevan.appfx.concurrent.AppThread;
import com.peldevan.io.connectors.ConnectorService;
import com.peldevan.io.connectors.api.ConnectorDeviceEvent;
import com.peldevan.vs.ui.UiRouter;

import de.saxsys.mvvmfx.ViewModel;

import java.util.ArrayList;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import javax.inject.Singleton;

/**
 * Модель получения данных об устройствах.
 */
@Singleton
public class DeviceContentModel implements ViewModel {
    
    private final ObservableList<IDeviceUIItem> devices = FXCollections.observableArrayList();
    /**
     * The wrapper reflects every change to devices, so listeners on getDevices see additions and
     * removals while callers cannot change the list.
     */
    private final ObservableList<IDeviceUIItem> unmodifiableDevices = FXCollections.unmodifiableObservableList(devices);

    public DeviceContentModel(ConnectorService service, UiRouter router) {

        // Слушаем изменения в списке устройств.
        //
        service.attach(event -> {

            // List changes run on the FX thread because UI listeners observe this list.
            AppThread.runIntoFXT(() -> {

                if (event.event == ConnectorDeviceEvent.DEVICE_EVENT.DISCOVERED) {
                    try {
                        // If the build fails, a dialog is shown and nothing is added, so a later
                        // REMOVED event for that device finds no item.
                        IDeviceUIItem deviceUIItem = (IDeviceUIItem) router.build(event.device);

                        devices.add(deviceUIItem);
                    }
                    catch(AppException e) {
                        router.showExceptionDialog("Create device error", e);
                    }
                    
                } else if (event.event == ConnectorDeviceEvent.DEVICE_EVENT.REMOVED) {
                    IDeviceUIItem deviceRemoved = null;
                    for (IDeviceUIItem uiItem : devices) {
                        // Matches by reference, not equals, and stops at the first match.
                        if (uiItem.getModel() == event.device) {
                            deviceRemoved = uiItem;
                            break;
                        }
                    }
                    if(deviceRemoved != null) {
                        devices.remove(deviceRemoved);
                        router.disposeItem(deviceRemoved);
                    }
                }
            });
        });        
    }
    
    /**
     * Получения списка UI объектов, ассоциированных с устройствами.
     * 
     * @return список
     */
    public ObservableList<IDeviceUIItem> getDevices() {
        return unmodifiableDevices;
    }
    
    /**
     * Получения списка моделей объектов, ассоциированных с устройствами.
     * 
     * @param <T>  - тип ожидаемого контента
     * @param type - тип ожидаемого контента
     * @return список моделей
     */
    public <T> List<T> getDevicesModels(Class<T> type) {
        // Tests the runtime class of each model, so subclasses and implementing classes also
        // match. The result is a new list that does not follow later changes.
        List<T> result = new ArrayList<>();
        
        for(IDeviceUIItem deviceUIItem: devices) {
            if(type.isAssignableFrom(deviceUIItem.getModel().getClass())) {
                result.add( (T) deviceUIItem.getModel());
            }
        }
        return result;
    }    
}
