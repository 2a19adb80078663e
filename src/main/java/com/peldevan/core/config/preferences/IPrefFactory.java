/*
 * Contract for a factory of preference nodes: one application node, named module nodes, bulk store
 * and clear, and storage location and save strategy.
 */
package com.peldevan.core.config.preferences;

public interface IPrefFactory {

  IPrefNode application();

  /**
   * Class overloads delegate by the fully qualified class name.
   */
  default IPrefNode module(Class type) {
    return module(type.getName());
  }

  IPrefNode module(String name);

  default void removeModule(Class type) {
    removeModule(type.getName());
  }

  void removeModule(String name);

  public void storeAll();

  void clearAll();

  void setLocation(String location);

  String getLocation();

  void setSaveStrategy(StoreStrategy storeStrategy);

  StoreStrategy getStoreStrategy();
}
