/*
 * Key/value pair with map-entry equals and hashCode; setValue throws.
 */
package com.peldevan.core.functional;

import java.util.AbstractMap;

/**
 * Immutable key/value pair.
 */
public class Entry<K, V> extends AbstractMap.SimpleImmutableEntry<K, V> {

    private static final long serialVersionUID = 1L;

    public Entry(K key, V value) {
        super(key, value);
    }
}
