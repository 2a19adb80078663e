/*
 * Fills the fields of an object that carry the Configurable annotation with configuration values
 * looked up by the annotation's property name. For each field it fetches the value, enforces the
 * mandatory flag, parses the string to the field's type, and writes the result through Injector.
 * When no value is present, it parses and writes the annotation's default instead.
 */
package com.peldevan.core.config.impl;

import com.github.drapostolos.typeparser.TypeParser;
import com.peldevan.core.config.IConfigInjector;
import com.peldevan.core.config.IConfigProvider;
import com.peldevan.core.config.annotations.Configurable;
import com.peldevan.core.config.exceptions.ConfigInjectionException;
import com.peldevan.core.reflection.Accessor;
import com.peldevan.core.reflection.beaninject.Injector;

public class ConfigAnnotationInjector implements IConfigInjector {

  @Override
  public void inject(Object obj, IConfigProvider provider) {
    Accessor.annotatedFields(Configurable.class, obj.getClass())
        .forEach(
            f -> {
              Configurable cfg = f.getAnnotation(Configurable.class);
              String val = provider.get(cfg.propertyName());

              // The mandatory check runs before defaults are considered, so a default never
              // rescues a missing mandatory property.
              if (cfg.mandatory() && val == null)
                throw new ConfigInjectionException(
                    String.format(
                        "Field '%s' is mandatory. Configuration '%s' is missing.",
                        f.getName(), cfg.propertyName()));

              TypeParser tp = TypeParser.newBuilder().build();
              Object inj_val;

              if (val != null) {
                // Parse failures are not caught here and propagate out of inject, stopping the
                // remaining fields.
                inj_val = tp.parse(val, f.getType());
              } else {
                if (cfg.defaultValue() == null) {
                  return;
                } else {
                  inj_val = tp.parse(cfg.defaultValue(), f.getType());
                }
              }

              Injector.field(f.getName()).of(obj).with(inj_val);
            });
  }
}
