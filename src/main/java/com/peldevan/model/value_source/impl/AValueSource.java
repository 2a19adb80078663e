/*
 * Keeps two copies of a source's value: value holds what callers commit or sync(data) delivers,
 * and actual holds what the last sync accepted. commit marks the source DIRTY on change, and push
 * and pull hand it to the attached container, whose transfer settles it through sync or error.
 * Both sync and error notify the container, so one must be attached before they run.
 */
package com.peldevan.model.value_source.impl;

import com.peldevan.model.value_source.IValueSource;
import com.peldevan.model.value_source.IValueSourceContainer;
import com.peldevan.model.value_source.ValueSourceState;
import com.peldevan.model.value_source.events.ValueSourceEventType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Базовая абстрактная реализация {@link IValueSource}
 * @param <T> - хранимый тип значения
 */
public abstract class AValueSource<T> implements IValueSource<T> {

    protected Logger log = LoggerFactory.getLogger(getClass());

    private String name;
    protected T value;
    protected T actual;
    private T resetValue;
    /**
     * Starts DIRTY, so a new source that is not on demand is sent by the first container push.
     */
    protected ValueSourceState state = ValueSourceState.DIRTY;
    private long lastSyncTimestep;
    private String lastLog;
    /**
     * The container's push and pull skip on-demand sources, and only force_pull reaches them.
     */
    private boolean onDemand = false;
    protected ValueSourceContainer vsc;

    public AValueSource(String name) {
        this.name = name;
    }

    public AValueSource(String name, T resetValue) {
        this.name = name;
        this.resetValue = resetValue;
        this.value = resetValue;
    }

    /**
     * Null data clears value and raises an error. Otherwise value takes data when it differs, and
     * the source is synced either way. For example, value 5 and data 7 give value 7 and a
     * VALUE_CHANGED event, unless actual was already 7 and CLEAN.
     */
    protected void sync(T data) {
        var valueCopy = value();
        if (data == null) {
            value = null;
            error("value = null");
        } else if ((valueCopy == null) || !valueCopy.equals(data)) {
            value = data;
            sync();
            log.debug(getName() + ".value = " + data);
        } else {
            log.debug("Value not changed in " + getName() + ".value. " + data);
            sync();
        }
    }

    protected void sync() {
        // The event is skipped only when the source was already CLEAN with actual equal to value,
        // so repeated identical syncs stay quiet.
        boolean isChanged = true;
        if (((actual != null) && actual.equals(value)) && (state == ValueSourceState.CLEAN)) {
            isChanged = false;
        }
        actual = value;
        state = ValueSourceState.CLEAN;
        lastSyncTimestep = System.currentTimeMillis();
        lastLog = "";
        if (isChanged) {
            vsc.notifySourceChanged(this, ValueSourceEventType.VALUE_CHANGED);
        }
    }

    protected void error(String errorMsg) {
        // Only the first error in a row notifies; later errors just update the message and
        // timestamp.
        boolean isChanged = true;
        if (state == ValueSourceState.ERROR) {
            isChanged = false;
        }
        state = ValueSourceState.ERROR;
        lastSyncTimestep = System.currentTimeMillis();
        lastLog = errorMsg;
        log.debug(getName() + " ERROR: " + errorMsg);
        if (isChanged) {
            vsc.notifySourceChanged(this, ValueSourceEventType.ERROR);
        }
    }

    public String getName() {
        return(name);
    }

    public T value() {
        return value;
    }

    public T actual() {
        return actual;
    }

    /**
     * Marks DIRTY only when the value changes. With value 5, commit(5) keeps the state, while
     * commit(7) sets DIRTY and actual stays 5 until a sync.
     */
    public T commit(T value) {
        if ((this.value == null) || !this.value.equals(value)) {
            this.value = value;
            state = ValueSourceState.DIRTY;
        }
        return this.value;
    }

    /**
     * Does nothing without a container; otherwise the container decides how the value is
     * transferred.
     */
    public void push() {
        if (vsc != null) {
            vsc.processRequest(this, ValueSourceContainer.ValueSourceRequest.PUSH);
        }
    }

    public void pull() {
        if (vsc != null) {
            vsc.processRequest(this, ValueSourceContainer.ValueSourceRequest.PULL);
        }
    }

    @Override
    public long lastSync() {
        return lastSyncTimestep;
    }

    public IValueSourceContainer<? extends IValueSource> getContainer() {
        return vsc;
    }

    protected void setVsc(ValueSourceContainer vsc) {
        this.vsc = vsc;
    }

    public boolean isOnDemand() {
        return onDemand;
    }

    protected void setOnDemand(boolean onDemand) {
        this.onDemand = onDemand;
    }

    /**
     * Restores resetValue into value only, leaving actual and state as they are; a null resetValue
     * makes this a no-op.
     */
    public void reset() {
        if (resetValue == null) {
            return;
        }
        value = resetValue;
        if (vsc != null) {
            vsc.notifySourceChanged(this, ValueSourceEventType.RESET);
        }
    }

    public T getResetValue() {
        return resetValue;
    }

    protected void setResetValue(T resetValue) {
        this.resetValue = resetValue;
    }

    public ValueSourceState getState() {
        return state;
    }
}
