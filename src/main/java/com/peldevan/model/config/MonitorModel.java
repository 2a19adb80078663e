package com.peldevan.model.config;

import com.peldevan.binary.Bin;
import com.peldevan.core.concurrent.AppScheduledTask;
import com.peldevan.core.observer.IObserver;
import com.peldevan.core.observer.impl.Subject;
import com.peldevan.model.config.exceptions.ConfigModelException;
import com.peldevan.model.value_source.impl.PMBusValueSourceContainer;

import java.util.LinkedList;
import java.util.List;

/**
 * Config model that also polls the value source: each run of its scheduled task requests every
 * binary its parameters use.
 */
public class MonitorModel extends ConfigModel implements IMonitorModel {
    /**
     * Scheduled monitoring task
     */
    private AppScheduledTask monitoringTask;

    /**
     * Monitoring interval
     */
    private int interval;

    /**
     * ValueSourceContainerObserver listening for value source events.
     */
    private CMVSCListener vscListener = new CMVSCListener();

    /**
     * Observer handling subject for the monitoring events
     */
    private Subject<MONITORING_MODEL_EVENT> obsCM = new Subject<>();


    /**
     * Names of the value source binaries requested on each monitoring cycle
     */
    private List<String> vsMap = new LinkedList<>();


    /**
     * The task is created with the interval field, which is 0 until setInterval runs. Ticks do
     * nothing until a value source container is set.
     */
    public MonitorModel() {
        monitoringTask = new AppScheduledTask(interval) {
            @Override
            public void call() {
                if (MonitorModel.this.getValueSourceContainer() != null) {
                    MonitorModel.this.doMonitor();
                }
            }
        };
    }

    /**
     * The container must be a PMBusValueSourceContainer, or the cast throws ClassCastException.
     * Observers get UPDATE after the request returns.
     */
    public void doMonitor() {
        String[] names;
        synchronized (this) {
            names = vsMap.toArray(String[]::new);
        }
        ((PMBusValueSourceContainer) getValueSourceContainer()).monitorRequest(names);
        obsCM.notifyObservers(MONITORING_MODEL_EVENT.UPDATE);
    }

    public AppScheduledTask getMonitoringTask() {
        return monitoringTask;
    }

    /**
     * Get parameter reading interval for all monitoring parameters
     *
     * @return interval in ms
     */
    public int getInterval() {
        return interval;
    }

    /**
     * Set parameter reading interval for all monitoring parameters
     *
     * @param interval interval in ms
     */
    public void setInterval(int interval) {
        this.interval = interval;
        // Changing the interval resets the task period and notifies INTERVAL_CHANGED.
        monitoringTask.setPeriod(interval);
        obsCM.notifyObservers(MONITORING_MODEL_EVENT.INTERVAL_CHANGED);
    }

    @Override
    public synchronized void addParam(AParameter<?>... params) throws ConfigModelException {
        // Binaries are collected only after the base class accepts the batch, so if super throws,
        // vsMap is unchanged.
        super.addParam(params);
        for (AParameter<?> p : params) {
            for (Bin b : p.getValueConverter().binaries()) {
                // Each binary name is listed once. A "__MULTI__" binary adds its tags instead of
                // its own name, appended as they are even if already listed.
                if (!vsMap.contains(b.getName())) {
                    if (!b.getName().equals("__MULTI__")) {
                        vsMap.add(b.getName());
                    } else {
                        //add multibin sub entries
                        b.getTags().forEach(tag -> vsMap.add(tag));
                    }
                }
            }
        }
    }
    /**
     * Custom observer event listener attachment.
     * {@code attachMonitoringListener(IObserver<MONITORING_MODEL_EVENT> observer)}
     * Redirector method to the {@link Subject} attached to this model
     *
     * @param observer object that will be attached to this Observable
     * @see com.peldevan.core.observer.impl.Subject
     */
    @Override
    public void attachMonitoringListener(IObserver<MONITORING_MODEL_EVENT> observer) {
        obsCM.attach(observer);
    }


    /**
     * Custom observer event listener removal.
     * {@code detachMonitoringListener(IObserver<MONITORING_MODEL_EVENT> observer)}
     *
     * @param observer observer to remove to
     * @see com.peldevan.core.observer.impl.Subject
     */
    @Override
    public void detachMonitoringListener(IObserver<MONITORING_MODEL_EVENT> observer) {
        obsCM.detach(observer);
    }

    @Override
    public String toString() {
        return "MonitorModel{" +
                "name='" + getName() + '\'' +
                ", mapping=" + getMapping() +
                ", monitoringProperties=" + deviceProperties +
                ", Parameters count=" + getParameters().size() +
                '}';
    }
}
