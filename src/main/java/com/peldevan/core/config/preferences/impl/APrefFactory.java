/*
 * Keeps one preference node per module name, creating each lazily with a storage from the
 * subclass's createStorage and a store strategy that every node shares. The constructor resolves a
 * default location and strategy and makes sure the location directory exists. Location and
 * strategy can be replaced only while no module has been created, because existing nodes already
 * hold the old storage and strategy. storeAll and clearAll fan out to every cached node.
 */
package com.peldevan.core.config.preferences.impl;

import com.peldevan.core.config.preferences.IPrefFactory;
import com.peldevan.core.config.preferences.IPrefNode;
import com.peldevan.core.config.preferences.PreferencesFactory;
import com.peldevan.core.config.preferences.StoreStrategy;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class APrefFactory implements IPrefFactory {

    private static final Logger log = LoggerFactory.getLogger(APrefFactory.class);

    public static final String APP_MODULE_NAME = "app";

    /**
     * Maps each module name to its node; entries are added only by module and removed only by
     * removeModule and clearAll.
     */
    private ConcurrentHashMap<String, IPrefNode> hashMap;

    private StoreStrategy storeStrategySettings;

    /**
     * Consumer passed to each new node, which calls it after every put.
     */
    private Consumer<IPrefNode> storeStrategy;

    protected String location;

    public APrefFactory() {
        this.hashMap = new ConcurrentHashMap<>();
        this.storeStrategySettings = PreferencesFactory.resolveStoreStrategy();
        this.storeStrategy = StoreStrategyBuilder.createStrategy();
        this.location = PreferencesFactory.resolveLocation();
        // Create directory for preferences storage
        if (!Files.exists(new File(location).toPath())) {
            try {
                Files.createDirectories(new File(location).toPath());
            } catch (IOException e) {
                // A failed creation is only logged; the factory is still built, and later file
                // creation under this location can fail.
                log.error(String.format("Factory Root folder creation error: %s", e.getMessage()), e);
            }
        }
    }

    @Override
    public IPrefNode application() {
        return module(APP_MODULE_NAME);
    }

    @Override
    public synchronized IPrefNode module(String moduleName) {
        PreferencesValidator.requireNonNull(moduleName);
        if (hashMap.containsKey(moduleName)) {
            log.trace(String.format("Module found [%s]", moduleName));
            return hashMap.get(moduleName);
        } else {
            log.trace(String.format("Module created [%s]", moduleName));
            PrefNode node = new PrefNode(moduleName, createStorage(moduleName), storeStrategy);
            hashMap.put(moduleName, node);
            return node;
        }
    }

    @Override
    public synchronized void removeModule(String moduleName) {
        PreferencesValidator.requireNonNull(moduleName);
        if (hashMap.containsKey(moduleName)) {
            // The node's storage is emptied before the entry is dropped; with the JSON storage
            // this also rewrites the module's file with no entries.
            hashMap.get(moduleName).clearAll();
            hashMap.remove(moduleName);
            log.trace(String.format("Module removed [%s]", moduleName));
        }
    }

    @Override
    public synchronized void storeAll() {
        hashMap.values().forEach(node -> node.storeNode());
        log.trace(String.format("All modules stored"));
    }

    @Override
    public synchronized void clearAll() {
        hashMap.values().forEach(node -> node.clearAll());
        hashMap.clear();
        log.trace(String.format("All modules cleared"));
    }

    protected abstract IPrefStorage createStorage(String moduleName);

    @Override
    public void setLocation(String location) {
        // Guard: a module already created keeps its storage under the old location.
        if (hashMap.size() > 0) {
            throw new IllegalAccessError();
        }
        this.location = location;
        log.trace(String.format("New Factory location set [%s]", location));
    }

    @Override
    public String getLocation() {
        return location;
    }

    @Override
    public void setSaveStrategy(StoreStrategy storeStrategySettings) {
        if (hashMap.size() > 0) {
            throw new IllegalAccessError();
        }
        this.storeStrategySettings = storeStrategySettings;
        this.storeStrategy = StoreStrategyBuilder.createStrategy(storeStrategySettings);
        log.trace(String.format("New Store strategy set [%s]", this.storeStrategySettings));
    }

    @Override
    public StoreStrategy getStoreStrategy() {
        return storeStrategySettings;
    }

}
