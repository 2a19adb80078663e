/*
 * Builds a Constructor builder preloaded with the describers and constructors in this package.
 * Describers tie a config key to a model type and say how its child keys are injected.
 * Constructors create the instances of those types. Callers get the builder back and can keep
 * configuring it.
 */
package com.peldevan.model.factory;

import com.peldevan.core.config.constructor.Constructor;
import com.peldevan.core.config.constructor.ConstructorBuilder;

public class ModelConstructorHelper {
    public static ConstructorBuilder createDefaultBuilder() {
        // Describers and constructors are added per model type. The exception is
        // ValueSourceContainer, whose describer is added here with no matching constructor.
        return Constructor.builder()
                .addDescriber(new ConfigModelDescriber())
                .addDescriber(new ParameterDescriber())
                .addDescriber(new ValueConverterDescriber())
                .addConstructor(new ConfigModelConstructor())
                .addConstructor(new ParameterConstructor())
                .addConstructor(new ValueConverterConstructor())
                .addDescriber(new ValueSourceContainerDescriber())
                .addDescriber(new ValueSourceContainerDescriber.ValueSourceDescriber())
                .addConstructor(new ValueSourceContainerDescriber.ValueSourceConstructor())
                .addDescriber(new MonitorModelDescriber())
                .addConstructor(new MonitorModelDescriber.MonitorModelConstructor())
                ;

    }


}
