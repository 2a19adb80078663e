/*
 * Contract for filling a bean's fields from a configuration provider.
 */
package com.peldevan.core.config;

public interface IConfigInjector {

    void inject(Object target, IConfigProvider provider);

}
