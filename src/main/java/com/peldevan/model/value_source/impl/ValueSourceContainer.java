/*
 * Holds value sources by name in insertion order and gives each a back-reference, so it can report
 * events and route its push or pull requests here. Bulk push, pull and force_pull walk the sources
 * and hand each chosen one to the subclass's processRequest, which does the transfer. save writes
 * readable-and-writable sources as name/value strings, and load parses matching entries back,
 * commits them and pushes.
 */
package com.peldevan.model.value_source.impl;

import com.peldevan.core.observer.IObserver;
import com.peldevan.core.observer.impl.Subject;
import com.peldevan.model.util.ParameterEntry;
import com.peldevan.model.value_source.IValueSourceContainer;
import com.peldevan.model.value_source.events.IValueSourceContainerEvent;
import com.peldevan.model.value_source.events.ValueSourceEvent;
import com.peldevan.model.value_source.events.ValueSourceEventType;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Базовая абстарктная реализация {@link IValueSourceContainer}
 * @param <T> - конкретная реализация {@link AValueSource}
 */
public abstract class ValueSourceContainer<T extends AValueSource<?>>
    implements IValueSourceContainer<T> {

    /**
     * Keyed by source name; adding a source whose name already exists replaces that map entry.
     */
    private LinkedHashMap<String, T> valueSources;
    private Subject<IValueSourceContainerEvent> obs = new Subject<>();

    public enum ValueSourceRequest {
        PUSH, PULL
    }

    public ValueSourceContainer() {
        valueSources = new LinkedHashMap<>();
    }

    public T getValueSource(String name) {
        return(valueSources.get(name));
    }

    /**
     * Returns a fresh list, so callers cannot change the map through it.
     */
    public List<T> getValueSources() {
        return new LinkedList<>(valueSources.values());
    }

    @Override
    public int size() {
        return(valueSources.size());
    }

    public boolean add(T... valueSources) {
        for (var vs: valueSources) {
            this.valueSources.put(vs.getName(), vs);
            vs.setVsc(this);
        }
        return true;
    }

    @Override
    public boolean remove(T valueSource) {
        valueSource.setVsc(null);
        valueSources.remove(valueSource.getName());
        return true;
    }

    public void clear() {
        for (var vs: valueSources.values()) {
            vs.setVsc(null);
        }
        valueSources.clear();
    }

    /**
     * Sends only sources that are not CLEAN (DIRTY or ERROR) and not on demand. Like pull and
     * force_pull, it is synchronized on this container.
     */
    public synchronized void push() {
        var values = valueSources.values();
        for (var valueSource: values) {
            if (!valueSource.isSync()) {
                if (!valueSource.isOnDemand()) {
                    processRequest(valueSource, ValueSourceRequest.PUSH);
                }
            }
        }
    }

    /**
     * Pulls every source that is not on demand, whatever its state.
     */
    public synchronized void pull() {
        var values = valueSources.values();
        for (var valueSource: values) {
            if (!valueSource.isOnDemand()) {
                processRequest(valueSource, ValueSourceRequest.PULL);
            }
        }
    }

    /**
     * Pulls every source, on-demand ones included.
     */
    public synchronized void force_pull() {
        var values = valueSources.values();
        for (var valueSource: values) {
            processRequest(valueSource, ValueSourceRequest.PULL);
        }
    }

    protected abstract void processRequest(T source, ValueSourceRequest request);

    protected void notifySourceChanged(AValueSource<?> source, ValueSourceEventType eventType) {
        obs.notifyObservers(new ValueSourceEvent(source.getName(), eventType));
    }

    @Override
    public List<ParameterEntry> save() {
        // Entries follow insertion order; a source reporting itself as not readable or not
        // writable is left out.
        LinkedList<ParameterEntry> list = new LinkedList<>();
        valueSources.forEach((name, path) -> {
            if(path.isReadable() && path.isWritable()){
                var pe = new ParameterEntry(name, path.valueToString());
                list.add(pe);
            }
        });
        return(list);
    }

    @Override
    public void load(List<ParameterEntry> list) {
        //данные
        var entriesByName = new LinkedHashMap<String, ParameterEntry>();
        var params = new LinkedList<AValueSource>();
        //раскидываем entry по мапе
        for(var pe: list){
            if(getValueSource(pe.getKey()) != null){
                params.add(getValueSource(pe.getKey()));
                entriesByName.put(pe.getKey(), pe);
            }
        }
        //коммитим значения
        for(var path: params){
            var pe = entriesByName.get(path.getName());
            // Parsing follows the current value's type, so each matched source needs a non-null
            // value here.
            var v = path.stringToValue(pe.getValue());
            // commit marks DIRTY only on change, so the push that follows sends changed sources
            // plus any that were already DIRTY or ERROR.
            path.commit(v);
        }
        //проливаемся на железку
        push();
    }

    @Override
    public void resetAll(){
        valueSources.forEach((name, path) -> {
            path.reset();
        });
    }

    @Override
    public void attach(IObserver<IValueSourceContainerEvent> observer) {
        obs.attach(observer);
    }

    @Override
    public void detach(IObserver<IValueSourceContainerEvent> observer) {
        obs.detach(observer);
    }
}
