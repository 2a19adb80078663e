/*
 * Empty marker interface that declares no methods.
 */
package com.peldevan.core.config.preferences;

public interface ICfgValueProvider {}
