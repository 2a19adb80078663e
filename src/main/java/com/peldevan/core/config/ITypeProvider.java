package com.peldevan.core.config;

/**
 * Provider for various types
 *
 */
@FunctionalInterface
public interface ITypeProvider {

    /**
     * Get for string types
     *
     * @param stringValue String data source
     * @param targetType Target type
     * @param <T> Generic type (dependent on <code>targetType</code>)
     * @return Converted value of <code>targetType</code>
     */
    <T> T get(String stringValue, Class<T> targetType);

}
