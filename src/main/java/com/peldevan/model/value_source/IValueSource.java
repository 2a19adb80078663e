package com.peldevan.model.value_source;

import com.github.drapostolos.typeparser.TypeParser;

/**
 * Интерфейс для версионируемого значения в локальной модели элемента
 */
public interface IValueSource<T>{

    String NULL_VALUE_STRING = "No value";
    String WRITE_ONLY_VALUE_STRING = "Write only";
    String getName();
    T value();
    T actual();
    T commit(T value);
    void push();
    void pull();
    long lastSync();
    ValueSourceState getState();
    default boolean isError(){return getState() == ValueSourceState.ERROR;};
    /**
     * Only CLEAN counts as synced; DIRTY and ERROR sources are both pushed again by a container.
     */
    default boolean isSync(){return getState() == ValueSourceState.CLEAN;};
    default boolean isReadable(){return true;}
    default boolean isWritable(){return true;}
    IValueSourceContainer<? extends IValueSource> getContainer();
    void reset();
    default String valueToString(){
        return this.value().toString();
    }
    /**
     * Needs a non-null value(): its runtime class picks the type to parse into.
     */
    default T stringToValue(String valueString){
        return (T)TypeParser.newBuilder().build()
                .parse(valueString, this.value().getClass());
    };
}
