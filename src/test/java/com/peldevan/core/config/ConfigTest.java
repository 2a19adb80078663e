/*
 * Checks AppScope loading the bundled app YAML, then an override file written to a temp dir, and
 * the error that names a missing mandatory AppInfo field. Loading copies entries into JVM system
 * properties, so each test restores a clone of them taken when the test instance was created.
 */
package com.peldevan.core.config;

import static org.junit.jupiter.api.Assertions.*;

import com.peldevan.core.config.exceptions.ConfigInjectionException;
import com.peldevan.core.scope.AppInfo;
import com.peldevan.core.scope.AppScope;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigTest {

  @TempDir Path dir;
  /**
   * JUnit builds one instance per test method, so each test restores the properties as they stood
   * before it ran.
   */
  private final Properties saved = (Properties) System.getProperties().clone();

  @AfterEach
  void restoreSystemProperties() {
    System.setProperties(saved);
  }

  @Test
  void loadsAppYamlWithBackdoorOverrideAndSystemKeys() throws Exception {
    // The override file changes appName and adds a System entry; the asserts show its values win
    // over the bundled file and that System entries become JVM properties.
    Path backdoor = Files.writeString(dir.resolve("app.yaml"),
        "AppInfo:\n  appName: Other\nSystem:\n  core.test.flag: 'on'\n");

    AppScope.loadConfig("com/peldevan/vs/app.yaml");
    // The override is set after loading and before initAppInfo, and the asserts show initAppInfo
    // sees its appName.
    AppScope.config().setBackdoorSupplier(backdoor.toString());
    AppScope.initAppInfo();

    AppInfo info = AppScope.appInfo();
    assertEquals("Other", info.applicationName());
    assertEquals("Peldevan", info.vendor());
    assertEquals("1.0.0", info.version());
    assertEquals("simple", AppScope.config().get("UI.ui.layout", ""));
    assertEquals(1000, AppScope.config().get("devices.master.poll-period", 0));
    assertEquals("1.0.0", System.getProperty("AppInfo.appVersion"));
    assertEquals(".peldevan/vs", System.getProperty("app.data.path"));
    assertEquals("on", System.getProperty("core.test.flag"));

    // a missing or unparsable value gives the default
    assertEquals(7, AppScope.config().get("no.such.key", 7));
    // AppInfo.vendor holds "Peldevan", which is not an int, so the default 7 comes back.
    assertEquals(7, AppScope.config().get("AppInfo.vendor", 7));
  }

  @Test
  void missingMandatoryFieldNamesIt() throws Exception {
    Path file = Files.writeString(dir.resolve("partial.yaml"),
        "AppInfo:\n  appName: A\n  appVersion: '1.0.0'\n");
    // partial.yaml has no vendor, so injecting AppInfo must fail with a message that quotes the
    // field name.
    Config config = new ConfigBuilder().withFileLocations(file.toString()).build();

    ConfigInjectionException e = assertThrows(ConfigInjectionException.class, () -> config.inject(new AppInfo()));
    assertTrue(e.getMessage().contains("'vendor'"), e.getMessage());
  }
}
