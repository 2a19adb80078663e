/*
 * Declares a named collection of value sources that observers can watch for per-source events.
 * Callers change values on the sources and then push or pull the whole set, while save and load
 * turn the set into name/value entries and back.
 */
package com.peldevan.model.value_source;

import com.peldevan.core.observer.IObservable;
import com.peldevan.model.util.ParameterEntry;
import com.peldevan.model.value_source.events.IValueSourceContainerEvent;

import java.util.List;

/**
 * Интерфейс поставщика версионируемых значений
 * @param <T> - конкретная реализация {@link IValueSource}
 */
public interface IValueSourceContainer<T extends IValueSource<?>>
    extends IObservable<IValueSourceContainerEvent> {

     List<T> getValueSources();

     boolean add(T... valueSource);

     boolean remove(T valueSource);

     int size();

     T getValueSource(String name);

     List<ParameterEntry> save();

     void load(List<ParameterEntry> list);

     void resetAll();

     void push();

     void pull();

     void force_pull();
}
