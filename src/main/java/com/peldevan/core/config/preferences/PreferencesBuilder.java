/*
 * Fluent builder for a preferences factory. The constructor seeds the location, store strategy and
 * factory class from the system-property resolvers in PreferencesFactory, and the setters override
 * them. build instantiates the chosen class reflectively and then hands it the location and
 * strategy.
 */
package com.peldevan.core.config.preferences;

import com.peldevan.core.config.preferences.impl.json.PrefJsonFactory;
import com.peldevan.core.config.preferences.impl.preferences.PrefPropertiesFactory;

public class PreferencesBuilder {

  private String location;

  private StoreStrategy storeStrategy;
  private Class<? extends IPrefFactory> factory;

  public PreferencesBuilder() {
    storeStrategy = StoreStrategy.AUTO;
    location = PreferencesFactory.resolveLocation();
    storeStrategy = PreferencesFactory.resolveStoreStrategy();
    factory = PreferencesFactory.resolveFactoryClass();
  }

  public PreferencesBuilder setAutoSaveStrategy() {
    storeStrategy = StoreStrategy.AUTO;
    return this;
  }

  public PreferencesBuilder setManulaSaveStrategy() {
    storeStrategy = StoreStrategy.MANUAL;
    return this;
  }

  public PreferencesBuilder setSaveStrategy(StoreStrategy strategy) {
    this.storeStrategy = strategy;
    return this;
  }

  public PreferencesBuilder setLocation(String location) {
    this.location = location;
    return this;
  }

  public PreferencesBuilder setJsonFormat() {
    this.factory = PrefJsonFactory.class;
    return this;
  }

  public PreferencesBuilder setPropertiesFormat() {
    this.factory = PrefPropertiesFactory.class;
    return this;
  }

  public PreferencesBuilder setStorageFormat(Class<IPrefFactory> factory) {
    this.factory = factory;
    return this;
  }

  public IPrefFactory build() {
    IPrefFactory f;
    try {
      // Requires an accessible no-argument constructor; a failure becomes IllegalStateException
      // carrying the original message.
      f = factory.newInstance();
    } catch (InstantiationException | IllegalAccessException e) {
      throw new IllegalStateException("Error in creating factory: " + e.getMessage());
    }
    // Location and strategy are applied after construction, so each factory class receives them
    // through its setters.
    f.setLocation(location);
    f.setSaveStrategy(storeStrategy);
    return f;
  }
}
