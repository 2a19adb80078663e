/*
 * Checks preference storage: node values saved with storeNode and read back through a fresh
 * factory in JSON and properties formats, defaults for an unreadable file, and the static
 * resolvers that pick location, store strategy and factory class from system properties. user.dir
 * points at the temp dir before each test, and all properties are restored afterwards.
 */
package com.peldevan.core.config.preferences;

import static org.junit.jupiter.api.Assertions.*;

import com.peldevan.core.config.preferences.impl.json.PrefJsonFactory;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import java.util.function.UnaryOperator;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PreferencesTest {

  @TempDir Path dir;
  private final Properties saved = (Properties) System.getProperties().clone();

  @BeforeEach
  void keepFactoriesInTempDir() {
    // factories create their default folder on construction
    System.setProperty("user.dir", dir.toString());
  }

  @AfterEach
  void restoreSystemProperties() {
    System.setProperties(saved);
  }

  /**
   * The format is chosen by the passed builder method, and the location is always the temp dir, so
   * separate factories share the same files.
   */
  private IPrefFactory factory(UnaryOperator<PreferencesBuilder> format) {
    return format.apply(new PreferencesBuilder().setLocation(dir.toString())).build();
  }

  @Test
  void jsonRoundTripSurvivesReload() {
    IPrefNode node = factory(PreferencesBuilder::setJsonFormat).module("App");
    node.put("i", 42);
    node.put("d", 0.25);
    node.put("l", 1L << 40);
    node.put("s", "text");
    node.put("b", true);
    node.put("list", List.of("a", "b"));
    // storeNode writes a file named after the module, here App.json.
    node.storeNode();
    assertTrue(new File(dir.toFile(), "App.json").isFile());

    // A new factory reads from disk, so the checks cover the stored form, including a long of 2^40
    // beyond int range and a list.
    IPrefNode back = factory(PreferencesBuilder::setJsonFormat).module("App");
    assertEquals(42, back.get("i", 0));
    assertEquals(0.25, back.get("d", 0.0));
    assertEquals(1L << 40, back.get("l", 0L));
    assertEquals("text", back.get("s", ""));
    assertTrue(back.get("b", false));
    assertEquals(List.of("a", "b"), back.getList("list"));
  }

  @Test
  void truncatedJsonFileGivesDefaults() throws Exception {
    // Unterminated JSON: reading must not throw, and the key falls back to its default.
    Files.writeString(dir.resolve("App.json"), "{\"i\": 4");
    IPrefNode node = factory(PreferencesBuilder::setJsonFormat).module("App");
    assertEquals(7, node.get("i", 7));
  }

  @Test
  void propertiesFormatRestoresDoublesAndClears() {
    IPrefNode node = factory(PreferencesBuilder::setPropertiesFormat).module("P");
    node.put("d", 0.25);
    node.storeNode();
    assertEquals(0.25, factory(PreferencesBuilder::setPropertiesFormat).module("P").get("d", 0.0));

    // clearAll also removes stored keys, as a freshly built node no longer finds "d".
    node.clearAll();
    assertFalse(factory(PreferencesBuilder::setPropertiesFormat).module("P").exist("d"));
  }

  @Test
  void locationStrategyAndFactoryResolution() {
    String sep = File.separator;
    System.clearProperty(PreferencesFactory.SYSTEM_PROPERTY_DEV_DIR);
    System.clearProperty("app.data.path");
    // With neither property set, the location is user.dir (here the temp dir) plus ".preferences".
    assertEquals(dir + sep + ".preferences", PreferencesFactory.resolveLocation());
    System.setProperty("app.data.path", "data");
    // app.data.path is resolved under user.home with "preferences" appended.
    assertEquals(System.getProperty("user.home") + sep + "data" + sep + "preferences", PreferencesFactory.resolveLocation());
    System.setProperty(PreferencesFactory.SYSTEM_PROPERTY_DEV_DIR, "cfg");
    // The dev-dir property takes precedence over app.data.path and resolves under user.dir.
    assertEquals(dir + sep + "cfg" + sep + "preferences", PreferencesFactory.resolveLocation());

    System.setProperty(PreferencesFactory.PREFERENCES_STORE_STRATEGY, "manual");
    assertEquals(StoreStrategy.MANUAL, PreferencesFactory.resolveStoreStrategy());
    System.setProperty(PreferencesFactory.PREFERENCES_STORE_STRATEGY, "sometimes");
    // An unknown strategy name falls back to AUTO.
    assertEquals(StoreStrategy.AUTO, PreferencesFactory.resolveStoreStrategy());

    System.setProperty(PreferencesFactory.PREFERENCES_FACTORY, "no.such.Factory");
    // A factory class name that cannot be loaded falls back to PrefJsonFactory.
    assertEquals(PrefJsonFactory.class, PreferencesFactory.resolveFactoryClass());
  }
}
