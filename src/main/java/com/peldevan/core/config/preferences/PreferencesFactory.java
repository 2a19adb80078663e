/*
 * Static entry point to one lazily created, process-wide preferences factory, plus resolvers that
 * derive its defaults from system properties. factory() builds the instance through
 * PreferencesBuilder on first use, and that builder calls back into resolveLocation,
 * resolveStoreStrategy and resolveFactoryClass. disposeFactory clears the cached instance so the
 * next call rebuilds it from the current properties. application and module delegate to the shared
 * instance.
 */
package com.peldevan.core.config.preferences;

import com.peldevan.core.config.preferences.impl.json.PrefJsonFactory;

import java.io.File;

import org.slf4j.LoggerFactory;

public final class PreferencesFactory {

  public static final String PREFERENCES_FACTORY =
      "com.peldevan.core.config.preferences.PreferencesFactory";
  public static final String PREFERENCES_STORE_STRATEGY =
      "com.peldevan.core.config.preferences.storeStrategy";
  public static final String SYSTEM_PROPERTY_DEV_DIR = "dev.config.folder";
  private static final String DEFAULT_PREFERENCES_SUBFOLDER = "preferences";
  private static final String SYSTEM_PROPERTY_USER_DIR = "user.dir";
  private static final String SYSTEM_PROPERTY_USER_HOME = "user.home";
  private static final String SYSTEM_PROPERTY_APP_DIR = "app.data.path";
  private static IPrefFactory factory;

  public static String resolveLocation() {
    String location;
    // Precedence is the dev folder under the working directory, then the app data path under the
    // user's home, else a hidden folder in the working directory. For example, user.dir=/work and
    // dev.config.folder=cfg give /work/cfg/preferences with a slash separator.
    if (System.getProperty(SYSTEM_PROPERTY_DEV_DIR) != null) {
      location =
          System.getProperty(SYSTEM_PROPERTY_USER_DIR)
              + File.separator
              + System.getProperty(SYSTEM_PROPERTY_DEV_DIR)
              + File.separator
              + DEFAULT_PREFERENCES_SUBFOLDER;
    } else {
      if (System.getProperty(SYSTEM_PROPERTY_APP_DIR) != null) {
        location =
            System.getProperty(SYSTEM_PROPERTY_USER_HOME)
                + File.separator
                + System.getProperty(SYSTEM_PROPERTY_APP_DIR)
                + File.separator
                + DEFAULT_PREFERENCES_SUBFOLDER;
      } else {
        location =
            System.getProperty(SYSTEM_PROPERTY_USER_DIR) + File.separator + ".preferences";
      }
    }
    return location;
  }

  public static IPrefFactory factory() {
    // After disposeFactory, this builds a fresh factory using the system properties as they are
    // now.
    if (factory == null) initFactory();
    return factory;
  }

  public static StoreStrategy resolveStoreStrategy() {
    StoreStrategy s;
    // AUTO is the default, and any value that matches neither name, compared case-insensitively,
    // also leaves AUTO.
    s = StoreStrategy.AUTO;
    if (System.getProperty(PREFERENCES_STORE_STRATEGY) != null) {
      if (System.getProperty(PREFERENCES_STORE_STRATEGY)
          .equalsIgnoreCase(StoreStrategy.AUTO.toString())) s = StoreStrategy.AUTO;
      else if (System.getProperty(PREFERENCES_STORE_STRATEGY)
          .equalsIgnoreCase(StoreStrategy.MANUAL.toString())) s = StoreStrategy.MANUAL;
    }
    return s;
  }

  private static void initFactory() {
    factory = new PreferencesBuilder().build();
  }

  public static Class<? extends IPrefFactory> resolveFactoryClass() {
    Class cls;
    // The JSON factory is the default; the property must name a loadable class implementing
    // IPrefFactory, otherwise the default stays and errors are only logged.
    cls = PrefJsonFactory.class;
    if (System.getProperty(PREFERENCES_FACTORY) != null) {
      String fName = System.getProperty(PREFERENCES_FACTORY);
      try {
        Class<?> loadedMyClass = PreferencesFactory.class.getClassLoader().loadClass(fName);
        if (loadedMyClass != null && IPrefFactory.class.isAssignableFrom(loadedMyClass)) {
          cls = loadedMyClass;
        }
      } catch (Exception ex) {
        LoggerFactory.getLogger(PreferencesFactory.class)
            .error("Factory class error: " + ex.getClass() + " : " + ex.getMessage());
      }
    }
    return cls;
  }

  public static void disposeFactory() {
    // Only drops the reference; nothing is stored first.
    factory = null;
  }

  public static IPrefNode application() {
    return factory().application();
  }

  public static IPrefNode module(Class type) {
    return factory().module(type);
  }

  public static IPrefNode module(String name) {
    return factory().module(name);
  }
}
