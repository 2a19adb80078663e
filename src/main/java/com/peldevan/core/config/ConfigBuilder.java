/*
 * Fluent builder for Config: settings still unset at build time are filled with defaults, then the
 * config is created and initialised.
 */
package com.peldevan.core.config;

import com.peldevan.core.config.impl.Cfg4jFileSupplier;
import com.peldevan.core.config.impl.Cfg4jSupplier;
import com.peldevan.core.config.impl.DefaultTypeProvider;
import com.peldevan.core.config.impl.PathEnvironmentResolver;

import java.util.List;
import java.util.function.Supplier;

public class ConfigBuilder {

    private String[] locations = new String[0];
    private IConfigSupplier supplier;
    private ITypeProvider typeProvider;
    private Supplier<List<String>> pathResolver;

    public static ConfigBuilder in() {
        return new ConfigBuilder();
    }

    /**
     * Defaults are a path resolver over the withLocations list, a Cfg4j supplier over its paths,
     * and the default type provider. Fields are only filled when null, so whatever
     * withFileLocations set wins over withLocations.
     */
    public Config build() {
        if (pathResolver == null) {
            pathResolver = new PathEnvironmentResolver(locations);
        }
        if (supplier == null) {
            supplier = new Cfg4jSupplier(pathResolver.get());
        }
        if (typeProvider == null) {
            typeProvider = new DefaultTypeProvider();
        }
        Config config = new Config(supplier, typeProvider, pathResolver);
        config.init();
        return config;
    }

    public ConfigBuilder withLocations(String... locations) {
        this.locations = locations;
        return this;
    }

    /**
     * Paths are resolved right away, not at build.
     */
    public ConfigBuilder withFileLocations(String... locations) {
        this.pathResolver = new PathEnvironmentResolver(locations);
        this.supplier = new Cfg4jFileSupplier(pathResolver.get());
        return this;
    }

}
