/*
 * Gives typed get and put access to one module's preferences on top of an IPrefStorage. Every
 * typed getter goes through getValue, which falls back to the caller's default when the key is
 * missing, the stored value cannot be converted or its class does not match. Every put goes
 * through putValue, which writes to storage and then calls the store strategy. With the automatic
 * strategy each put persists the whole storage; with the manual one nothing is written until
 * storeNode.
 */
package com.peldevan.core.config.preferences.impl;

import com.peldevan.core.config.preferences.IPrefNode;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PrefNode implements IPrefNode {

    private String name;

    private Logger log = LoggerFactory.getLogger(PrefNode.class);

    private final IPrefStorage storage;

    private Consumer<IPrefNode> storeStrategy;

    public PrefNode(final String name, final IPrefStorage storage, final Consumer<IPrefNode> storeStrategy) {
        this.storage = storage;
        this.storeStrategy = storeStrategy;
        this.name = name;
    }

    /**
     * Passes this node to the strategy it was given; a manual strategy ignores it.
     */
    private void fireChangeEvent() {
        storeStrategy.accept(this);
    }

    @Override
    public void storeNode() {
        storage.storeSpi();
    }

    @Override
    public void clearAll() {
        storage.clear();
    }

    @Override
    public boolean exist(String key) {
        if (key == null) {
            throw new IllegalArgumentException("  Key can't be null.");
        }
        if (key.isBlank()) {
            throw new IllegalArgumentException("  Key can't be blank.");
        }
        return storage.containKey(key);
    }

    /**
     * Primitive getters pass the boxed class, so the result unboxes back; a null default is only
     * possible through getObject.
     */
    private <T> T getValue(String key, T defaultValue, Class<T> type) {
        if (key == null) {
            throw new IllegalArgumentException("  Key can't be null.");
        }
        if (key.isBlank()) {
            throw new IllegalArgumentException("  Key can't be blank.");
        }
        log.trace(String.format("[%s] Get '%s' type: %s, default: %s", name, key, type.getSimpleName(), defaultValue));
        T value = defaultValue;
        if (storage.containKey(key)) {
            try {
                // Any exception from conversion leaves value at the default; for example
                // 3000000000 asked as an int makes the storage throw, and the default is returned.
                T spi = storage.getSpi(key, type);
                // Check types compatibility
                if (type.isAssignableFrom(spi.getClass())) {
                    value = spi;
                    log.trace(String.format("[%s]  Load %s=%s", name, key, value));
                } else {
                    value = defaultValue;
                    log.warn(String.format("[%s]  Value Type '%s' is not assignable from '%s' . Use default value: %s.", name,
                            type, spi.getClass(), defaultValue));
                }
            } catch (Exception e) {
                log.warn(String.format("[%s]  Can't convert '%s'. Use default value: %s. error: %s", name, type, defaultValue, e.getMessage()));
            }
        } else {
            log.debug(String.format("  Don't found key '%s' into the properties. Return default value.", key));
        }
        return value;
    }

    private <T> void putValue(String key, T value) {
        log.trace(String.format("[%s] put(%s)", name, value.getClass().getSimpleName()));
        PreferencesValidator.requireNonNull(value);

        // A null key is rejected here, before storage is touched, so no change event fires.
        if (key != null) {
            storage.setSpi(key, value);
            // Called after each successful write; under the automatic strategy this writes every
            // key of the module, not just this one.
            fireChangeEvent();
            log.trace(String.format("  Save '" + key + "' to '%s'", value));
        } else {
            throw new IllegalArgumentException("  No 'key' is previously defined with DefaultPreferences#key(String).");
        }
    }

    @Override
    public String get(String key, String defaultValue) {
        return getValue(key, defaultValue, String.class);
    }

    @Override
    public boolean get(String key, boolean defaultValue) {
        return getValue(key, defaultValue, Boolean.class);
    }

    @Override
    public int get(String key, int defaultValue) {
        return getValue(key, defaultValue, Integer.class);
    }

    @Override
    public long get(String key, long defaultValue) {
        return getValue(key, defaultValue, Long.class);
    }

    @Override
    public double get(String key, double defaultValue) {
        return getValue(key, defaultValue, Double.class);
    }

    @Override
    public List<String> getList(String key) {
        // The raw List class is used, so element types are not checked; a missing key yields a new
        // empty list on each call.
        return getValue(key, new ArrayList<>(), List.class);
    }

    @Override
    public <T> T getObject(String key, Class<T> type) {
        return getValue(key, null, type);
    }

    @Override
    public void put(String key, boolean value) {
        putValue(key, value);
    }

    @Override
    public void put(String key, double value) {
        putValue(key, value);
    }

    @Override
    public void put(String key, int value) {
        putValue(key, value);
    }

    @Override
    public void put(String key, long value) {
        putValue(key, value);
    }

    @Override
    public void put(String key, String value) {
        putValue(key, value);
    }

    @Override
    public void put(String key, List<String> value) {
        putValue(key, value);
    }

    @Override
    public <T> void putObject(String key, T value) {
        putValue(key, value);
    }

}
