/*
 * Maps a StoreStrategy setting to the consumer a node calls after each put: AUTO stores the node
 * at once, and any other setting does nothing.
 */
package com.peldevan.core.config.preferences.impl;

import com.peldevan.core.config.preferences.IPrefNode;
import com.peldevan.core.config.preferences.PreferencesFactory;
import com.peldevan.core.config.preferences.StoreStrategy;

import java.util.function.Consumer;

public final class StoreStrategyBuilder {

    public static Consumer<IPrefNode> createStrategy() {
        return createStrategy(PreferencesFactory.resolveStoreStrategy());
    }

    public static Consumer<IPrefNode> createStrategy(StoreStrategy strategySettings) {
        // Any value other than AUTO, null included, selects the manual strategy, under which data
        // is written only by an explicit storeNode or storeAll.
        if (strategySettings == StoreStrategy.AUTO) {
            return new AutoStoreStrategy();
        } else {
            return new ManualStoreStrategy();
        }
    }

    public static class AutoStoreStrategy implements Consumer<IPrefNode> {
        @Override
        public void accept(IPrefNode prefNode) {
            prefNode.storeNode();
        }
    }

    public static class ManualStoreStrategy implements Consumer<IPrefNode> {
        @Override
        public void accept(IPrefNode prefNode) {
            // Do nothing
        }
    }

}
