/*
 * Describes a "converter" map as an IValueConverter, with one special key. "map" is set on the
 * first element of the converter's binaries() array, not on the converter itself. Other keys use
 * the interface's default injector.
 */
package com.peldevan.model.factory;

import com.peldevan.core.config.constructor.IDescriberMap;
import com.peldevan.core.config.constructor.IInjector;
import com.peldevan.core.reflection.beaninject.Injector;
import com.peldevan.model.valueConverters.IValueConverter;

public class ValueConverterDescriber implements IDescriberMap<IValueConverter> {

    @Override
    public String key() {
        return "converter";
    }

    @Override
    public Class<IValueConverter> type() {
        return IValueConverter.class;
    }

    @Override
    public IInjector getInjector(String key) {
        return switch (key) {
            case "map" -> new MapInjector();
            default -> IDescriberMap.super.getInjector(key);
        };
    }

    public class MapInjector implements IInjector<IValueConverter, String> {
        @Override
        public void inject(IValueConverter o, String v) {
            // binaries() must return at least one element.
            Injector.property("map").of(o.binaries()[0]).with(v);
        }
    }
}
