/*
 * View model that builds two log consoles, one for application records and one for I2C traffic,
 * and keeps them subscribed to the power model. List listeners attach the app logger to each
 * log-providing device, and the I2C logger to each interface's model, as they are added. They
 * detach them again on removal. initialize must run after injection because it uses powermodel.
 */
package com.peldevan.vs.ui.workbench.tools;

import com.peldevan.core.observer.IObserver;
import com.peldevan.fx.console.LoggerControl;
import com.peldevan.io.protocols.i2c.II2CRecord;
import com.peldevan.vs.ui.UiRouter;
import com.peldevan.vs.ui.model.UILogRecord;
import com.peldevan.vs.ui.power.PowerDeviceConfigItem;
import com.peldevan.vs.ui.power.PowerInterfaceItem;
import com.peldevan.vs.ui.power.PowerModel;

import de.saxsys.mvvmfx.ViewModel;

import javafx.collections.ListChangeListener;

import javax.inject.Inject;

public class ToolsModel implements ViewModel {
    @Inject
    private UiRouter uirouter;
    /**
     * Observer that forwards each application record to appLoggerView. The same instance is
     * attached and detached, so a removal matches the earlier attach.
     */
    private IObserver<UILogRecord> appLogger;
    private LoggerControl<UILogRecord> appLoggerView;
    private IObserver<II2CRecord> i2cLogger;
    private LoggerControl<II2CRecord> i2cLoggerView;
    @Inject
    private PowerModel powermodel;

    public void initialize() {
        appLoggerView = new LoggerControl<>();
        // ERR records get the error line style; every other level gets the standard one.
        appLoggerView.setStyle(logObj -> {
            if (logObj.getLevel() == UILogRecord.LOG_LEVEL.ERR)
                return LoggerControl.PSEUDO_ERR_LINE;
            return LoggerControl.PSEUDO_STD_LINE;
        });
        appLoggerView.setFormatter(logObj -> logObj.getLog());
        appLogger = record -> appLoggerView.log(record);

        i2cLoggerView = new LoggerControl<>();
        i2cLoggerView.setStyle(logObj -> {
            if (logObj.isErr())
                return LoggerControl.PSEUDO_ERR_LINE;
            return LoggerControl.PSEUDO_STD_LINE;
        });
        // Records whose caller is an active filter are hidden
        i2cLoggerView.setFilterPredicate(record -> {
            // With the defaults set below, only MONITOR is active. A record whose callerID is
            // MONITOR therefore returns false and is dropped, while a REQ or READ record passes.
            if (i2cLoggerView.activeFilters().contains(record.callerID()))
                return false;
            return true;
        });
        i2cLoggerView.setFormatter(logObj -> logObj.log());
        // Registers the four caller filters. Only MONITOR is switched on, so MONITOR records start
        // hidden.
        i2cLoggerView.setFilter("REQ", "READ", "READ_BACK", "MONITOR");
        i2cLoggerView.setFiltersActive(true, "MONITOR");
        i2cLogger = record -> i2cLoggerView.log(record);

        // One listener serves both device lists. Items that do not implement ILogProvider are
        // ignored.
        ListChangeListener<PowerDeviceConfigItem> devicesListener = new ListChangeListener<PowerDeviceConfigItem>() {
            @Override
            public void onChanged(Change<? extends PowerDeviceConfigItem> change) {
                // A Change can bundle several sub-changes, so each one is visited. A replacement
                // reports both added and removed items and goes through both branches.
                while (change.next()) {
                    if (change.wasAdded()) {
                        for (PowerDeviceConfigItem item : change.getAddedSubList()) {
                            if (item instanceof UILogRecord.ILogProvider) {
                                ((UILogRecord.ILogProvider) item).attach(appLogger);
                            }
                        }
                    }
                    if (change.wasRemoved()) {
                        for (PowerDeviceConfigItem item : change.getRemoved()) {
                            if (item instanceof UILogRecord.ILogProvider) {
                                ((UILogRecord.ILogProvider) item).detach(appLogger);
                            }
                        }
                    }
                }
            }
        };
        // Only later changes are seen, so devices already in the lists when initialize runs are
        // not attached here.
        powermodel.getDevices().addListener(devicesListener);
        powermodel.getConfigDevices().addListener(devicesListener);

        powermodel.getInterfaces().addListener(new ListChangeListener<PowerInterfaceItem>() {
            @Override
            public void onChanged(Change<? extends PowerInterfaceItem> change) {
                while (change.next()) {
                    if (change.wasAdded()) {
                        for (PowerInterfaceItem item : change.getAddedSubList()) {
                            item.getModel().attach(i2cLogger);
                        }
                    }
                    if (change.wasRemoved()) {
                        for (PowerInterfaceItem item : change.getRemoved()) {
                            item.getModel().detach(i2cLogger);
                        }
                    }
                }
            }
        });

    }

    public UiRouter getUirouter() {
        return uirouter;
    }

    public LoggerControl<UILogRecord> getAppLoggerView() {
        return appLoggerView;
    }

    public LoggerControl<II2CRecord> getI2cLoggerView() {
        return i2cLoggerView;
    }
}
