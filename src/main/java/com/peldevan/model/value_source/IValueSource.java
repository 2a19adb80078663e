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
     * Needs a non-null value(): its runtime class picks the type to parse into. Shorts and bytes
     * are read as unsigned too (YAML turns a saved 0xFFFF into 65535) and keep their low bits.
     */
    default T stringToValue(String valueString){
        if (this.value() instanceof Short || this.value() instanceof Byte) {
            long v = Long.decode(valueString.trim());
            return (T)(this.value() instanceof Short ? (Object)(short) v : (Object)(byte) v);
        }
        return (T)TypeParser.newBuilder().build()
                .parse(valueString, this.value().getClass());
    };
}
