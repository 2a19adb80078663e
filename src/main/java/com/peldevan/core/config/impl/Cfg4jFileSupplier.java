/*
 * Reads configuration from files on the file system through cfg4j. The constructor wraps the given
 * location strings in a files provider and builds one configuration provider from them. get looks
 * up a single key as a string, and allConfigurationAsProperties exposes everything the provider
 * loaded.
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
import org.cfg4j.source.context.filesprovider.ConfigFilesProvider;
import org.cfg4j.source.files.FilesConfigurationSource;

public class Cfg4jFileSupplier implements IConfigSupplier {

  private ConfigurationProvider provider;

  public Cfg4jFileSupplier(List<String> locations) {
    ConfigFilesProvider filesProvider =
        new ConfigFilesProvider() {
          @Override
          public Iterable<Path> getConfigFiles() {
            // The strings are converted at call time from the captured list rather than a copy, so
            // the list's contents at that moment decide which files are read.
            return locations.stream().map(Paths::get).collect(Collectors.toList());
          }
        };

    FilesConfigurationSource source = new FilesConfigurationSource(filesProvider);
    provider = new ConfigurationProviderBuilder().withConfigurationSource(source).build();
  }

  @Override
  public String get(String key) {
    try {
      return provider.getProperty(key, String.class);
    } catch (Exception ex) {
      // Any exception from the lookup or the string conversion, a missing key included, is
      // reported as null instead of being thrown.
      return null;
    }
  }

  @Override
  public Properties allConfigurationAsProperties() {
    return provider.allConfigurationAsProperties();
  }
}
