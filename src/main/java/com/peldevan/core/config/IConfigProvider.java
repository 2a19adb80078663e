package com.peldevan.core.config;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provider for config elements.
 *
 */
public interface IConfigProvider {

    /**
     * Shared logger; interface fields are implicitly static and final.
     */
    Logger log = LoggerFactory.getLogger(IConfigProvider.class);

    /**
     * Generic getter for typed values
     *
     * @param name Entry name
     * @param targetType Type to convert to
     * @param <T> Generic type (dependent on <code>targetType</code>)
     * @return Converted value of <code>targetType</code>
     */
    <T> T get(String name, Class<T> targetType);

    /**
     * Generic getter for typed values
     *
     * @param name Entry name
     * @param defaultValue Value to return if no value in config
     * @param <T> Generic type (dependent on <code>targetType</code>)
     * @param targetType Type to convert to
     * @return Converted value <code>targetType</code>
     */
    default <T> T get(String name, T defaultValue, Class<T> targetType) {
        try {
            // missing value or conversion failure falls back to defaultValue
            T result = get(name, targetType);
            return result == null ? defaultValue : result;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Getting string types
     *
     * @param name Configuration entry
     * @return string value
     */
    default String get(String name) {
        return get(name, String.class);
    }

    /**
     * Primitive overloads box the default, so a missing or unparsable value returns that default.
     */
    default boolean get(String name, boolean defaultValue) {
        return get(name, defaultValue, Boolean.class);
    }

    /**
     * There is no default here: a missing entry unboxes null and throws NullPointerException. The
     * same holds for asDouble, asInt and asLong.
     */
    default boolean asBool(String name) {
        return get(name, Boolean.class);
    }

    default double get(String name, double defaultValue) {
        return get(name, defaultValue, Double.class);
    }

    default double asDouble(String name) {
        return get(name, Double.class);
    }

    default int get(String name, int defaultValue) {
        return get(name, defaultValue, Integer.class);
    }

    default int asInt(String name) {
        return get(name, Integer.class);
    }

    default long get(String name, long defaultValue) {
        return get(name, defaultValue, Long.class);
    }

    default long asLong(String name) {
        return get(name, Long.class);
    }

    default String get(String name, String defaultValue) {
        return get(name, defaultValue, String.class);
    }

    default String asString(String name) {
        return get(name, String.class);
    }

    /**
     * The raw List target means elements are whatever the type provider yields; no element check
     * happens here.
     */
    default List<String> asList(String name) {
        return get(name, List.class);
    }


}
