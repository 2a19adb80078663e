/*
 * Collects fixed location strings in insertion order and supplies them as a list.
 */
package com.peldevan.core.config.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class PathEnvironmentResolver implements Supplier<List<String>> {

  private List<String> locations = new ArrayList<>();

  public PathEnvironmentResolver() {}

  public PathEnvironmentResolver(String... paths) {
    this();
    addFixedLocations(paths);
  }

  public void addFixedLocations(String... paths) {
    for (String path : paths) {
      locations.add(path);
    }
  }

  @Override
  public List<String> get() {
    // Returns the internal list itself, so callers see later additions and can modify it.
    return locations;
  }
}
