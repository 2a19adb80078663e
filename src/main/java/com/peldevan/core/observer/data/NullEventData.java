package com.peldevan.core.observer.data;

import javax.inject.Singleton;

/**
 * Singleton to return when no event data must be transmitted.
 */
@Singleton
public final class NullEventData implements IEventData {

  /**
   * Singleton reference
   */
  private static final NullEventData INSTANCE = new NullEventData();

  /**
   * Returns the unique instance.
   */
  public static NullEventData getInstance() {
    // Always returns the same object, so callers may compare it by identity.
    return INSTANCE;
  }

  /**
   * Constructor is private.
   */
  private NullEventData() {

  }

}
