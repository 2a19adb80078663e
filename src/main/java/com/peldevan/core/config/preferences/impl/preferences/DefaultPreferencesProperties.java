package com.peldevan.core.config.preferences.impl.preferences;

import java.util.Properties;

/**
 * The properties of one preferences file.
 */
public class DefaultPreferencesProperties extends Properties {

    private static final long serialVersionUID = 1L;
}
