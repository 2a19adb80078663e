/*
 * Contract for one node of key/value preferences: typed getters that take a default, list and
 * object accessors, matching putters, and per-node store and clear.
 */
package com.peldevan.core.config.preferences;

import java.util.List;

public interface IPrefNode {

  void storeNode();

  void clearAll();

  boolean exist(String key);

  boolean get(String key, boolean defaultValue);

  double get(String key, double defaultValue);

  int get(String key, int defaultValue);

  long get(String key, long defaultValue);

  String get(String key, String defaultValue);

  List<String> getList(String key);

  <T> T getObject(String key, Class<T> type);

  void put(String key, boolean value);

  void put(String key, double value);

  void put(String key, int value);

  void put(String key, long value);

  void put(String key, String value);

  void put(String key, List<String> value);

  <T> void putObject(String key, T value);
}
