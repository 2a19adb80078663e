/*
 * Two save modes for preferences, matched by name case-insensitively in PreferencesFactory.
 */
package com.peldevan.core.config.preferences;

public enum StoreStrategy {
  MANUAL,
  AUTO;
}
