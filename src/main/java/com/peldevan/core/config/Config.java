/*
 * Looks up configuration values in a primary supplier, letting an optional backdoor supplier
 * override any key it defines, and converts the strings to requested types through the type
 * provider. When created, and again whenever a backdoor is set, each entry whose key starts with
 * "system." in any case is copied into JVM system properties. Node gives a dot-prefixed view over
 * these lookups, and inject passes a bean to the annotation injector with this object as its
 * source.
 */
package com.peldevan.core.config;

import com.peldevan.core.config.impl.Cfg4jFileSupplier;
import com.peldevan.core.config.impl.ConfigAnnotationInjector;
import com.peldevan.core.config.impl.PathEnvironmentResolver;

import java.util.List;
import java.util.function.Supplier;

import org.slf4j.LoggerFactory;

/**
 * {@link Config} keeps methods to retrieving particular configuration property
 * using value of <code>supplier</code>.
 *
 */
public class Config implements IConfigProvider {

    private IConfigSupplier supplier;
    private IConfigSupplier backdoorSupplier;
    private ITypeProvider typeProvider;
    private Supplier<List<String>> pathResolver;
    private IConfigInjector injector;

    /**
     * Constructor builds config using config file supplied in <code>supplier</code>
     * {@link ITypeProvider} should be implemented to provide correct extracting types
     * from configuration
     *
     * @param supplier configuration source
     */
    public Config(IConfigSupplier supplier, ITypeProvider typeProvider, Supplier<List<String>> pathResolver) {
        this.supplier = supplier;
        this.typeProvider = typeProvider;
        this.pathResolver = pathResolver;
        this.injector = new ConfigAnnotationInjector();
        init();
    }

    /**
     * Resolves the location to paths, loads a file-based supplier and copies its system entries,
     * so on a shared name its value replaces the primary's. Failures are only logged: if loading
     * fails the previous backdoor stays, and if copying fails the new one is kept.
     */
    public void setBackdoorSupplier(String location) {
        PathEnvironmentResolver resolver = new PathEnvironmentResolver(location);

        try {
            this.backdoorSupplier = new Cfg4jFileSupplier(resolver.get());
            fillSystem(backdoorSupplier);
        } catch (Exception e) {
            LoggerFactory.getLogger(getClass()).error("Loading ext config '" + location + "' error: " + e.getMessage());
        }
    }

    protected void init() {
        fillSystem(this.supplier);
    }

    private void fillSystem(IConfigSupplier supplier) {
        supplier.allConfigurationAsProperties().forEach((k, v) -> {
            if (k.toString().toLowerCase().startsWith("system.")) {
                // The prefix test ignores case but the name keeps its own case, so
                // "System.user.dir" sets "user.dir".
                System.setProperty(k.toString().substring("system.".length()), v.toString());
            }
        });
    }

    public String getValue(String name) {
        // check if backdoor has a value
        if (backdoorSupplier != null && backdoorSupplier.get(name) != null) {
            return backdoorSupplier.get(name);
        }

        return this.supplier.get(name);
    }

    public Node node(String name) {
        return new Node(name, this);
    }

    @Override
    public <T> T get(String name, Class<T> targetType) {
        if (getValue(name) == null) {
            return null;
        }

        return this.typeProvider.get(getValue(name), targetType);
    }

    public void inject(Object bean) {
        injector.inject(bean, this);
    }

}
