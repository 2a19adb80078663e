package com.peldevan.core.config;

import java.util.Properties;

public interface IConfigSupplier {

    /**
     * Returns the value at a dotted path, or null when absent, which Config relies on.
     */
    String get(String path);

    /**
     * Extracts all configuration as plain
     * @return Properties content
     */
    Properties allConfigurationAsProperties();

}
