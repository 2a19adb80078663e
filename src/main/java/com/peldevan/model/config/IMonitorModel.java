package com.peldevan.model.config;

import com.peldevan.core.observer.IObserver;

/**
 * Model that reads its parameters from the value source periodically, at an interval given in
 * milliseconds.
 */
public interface IMonitorModel extends IParamModel {
    void init();

    String getName();

    /**
     * Get parameter reading interval for all monitoring parameters
     *
     * @return interval in ms
     */
    public int getInterval();

    /**
     * Set parameter reading interval for all monitoring parameters
     *
     * @param interval interval in ms
     */
    public void setInterval(int interval);

    /**
     * Custom observer event listener attachment.
     * {@code attachMonitoringListener(IObserver<MONITORING_MODEL_EVENT> observer)}
     * Redirector method to the {@link com.peldevan.core.observer.impl.Subject} attached to this model
     *
     * @param observer object that will be attached to this Observable
     */
    public void attachMonitoringListener(IObserver<MONITORING_MODEL_EVENT> observer);


    /**
     * Custom observer event listener removal.
     * {@code detachMonitoringListener(IObserver<MONITORING_MODEL_EVENT> observer)}
     *
     * @param observer observer to remove to
     */
    public void detachMonitoringListener(IObserver<MONITORING_MODEL_EVENT> observer);

    /**
     * UPDATE follows each monitoring cycle, and INTERVAL_CHANGED follows setInterval.
     */
    enum MONITORING_MODEL_EVENT {
        UPDATE,
        INTERVAL_CHANGED,
        STATUS
    }
}
