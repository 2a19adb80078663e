/*
 * Reads configuration from classpath resources through cfg4j, in the same way as the file-based
 * supplier. The constructor turns the location strings into paths for a classpath source and
 * builds one provider. get returns a key's value as a string, and allConfigurationAsProperties
 * exposes the whole loaded configuration.
 */
package com.peldevan.core.config.impl;

import com.peldevan.core.config.IConfigSupplier;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import org.cfg4j.provider.ConfigurationProvider;
import org.cfg4j.provider.ConfigurationProviderBuilder;
import org.cfg4j.source.classpath.ClasspathConfigurationSource;
import org.cfg4j.source.context.filesprovider.ConfigFilesProvider;

public class Cfg4jSupplier implements IConfigSupplier {

  private ConfigurationProvider provider;

  public Cfg4jSupplier(List<String> locations) {
    ConfigFilesProvider filesProvider =
        new ConfigFilesProvider() {
          @Override
          public Iterable<Path> getConfigFiles() {
            return locations.stream().map(Paths::get).collect(Collectors.toList());
          }
        };

    // The paths are resolved as classpath resources, not file-system files, so locations must be
    // relative to the classpath.
    ClasspathConfigurationSource source = new ClasspathConfigurationSource(filesProvider);
    provider = new ConfigurationProviderBuilder().withConfigurationSource(source).build();
  }

  @Override
  public String get(String key) {
    try {
      return provider.getProperty(key, String.class);
    } catch (Exception ex) {
      // Any failure during lookup or conversion becomes null, so callers cannot tell a missing key
      // from a bad value.
      return null;
    }
  }

  @Override
  public Properties allConfigurationAsProperties() {
    return provider.allConfigurationAsProperties();
  }
}
