/*
 * Describes the "Interface" map as a ValueSourceContainer and its "Sources" list as AValueSource
 * items. The built sources are added to the container through its add method in one call. Each
 * source takes its name from its list key. It may carry a "reset" value, which the source itself
 * parses. A source is created from an explicit $type token, from a standard PMBus command code, or
 * by the framework's default, depending on the keys its node holds.
 */
package com.peldevan.model.factory;

import com.peldevan.core.config.constructor.ConstructorException;
import com.peldevan.core.config.constructor.IConstructor;
import com.peldevan.core.config.constructor.IDescriberFromList;
import com.peldevan.core.config.constructor.IDescriberMap;
import com.peldevan.core.config.constructor.IInjector;
import com.peldevan.core.reflection.beaninject.Injector;
import com.peldevan.model.value_source.impl.AValueSource;
import com.peldevan.model.value_source.impl.ValueSourceContainer;
import com.peldevan.model.value_source.impl.pmbus.APMBusValueSource;
import com.peldevan.model.value_source.impl.pmbus.PMBusBlockProcessVS;
import com.peldevan.model.value_source.impl.pmbus.PMBusBlockVS;
import com.peldevan.model.value_source.impl.pmbus.PMBusByteVS;
import com.peldevan.model.value_source.impl.pmbus.PMBusCommandVS;
import com.peldevan.model.value_source.impl.pmbus.PMBusShortBlockVS;
import com.peldevan.model.value_source.impl.pmbus.PMBusShortVS;
import com.peldevan.model.value_source.impl.pmbus.PMBusValueSourceFactory;

import java.util.List;
import java.util.Map;

public class ValueSourceContainerDescriber implements IDescriberMap<ValueSourceContainer> {

    @Override
    public String key() {
        return "Interface";
    }

    @Override
    public Class<ValueSourceContainer> type() {
        return ValueSourceContainer.class;
    }

    @Override
    public IInjector getInjector(String key) {
        return switch (key) {
            case "Sources" -> new SourceInjector();
            default -> IDescriberMap.super.getInjector(key);
        };
    }

    public class SourceInjector implements IInjector<ValueSourceContainer, List<AValueSource>> {
        @Override
        public void inject(ValueSourceContainer o, List<AValueSource> v) {
            // Passing the list as an AValueSource array gives add every source at once.
            Injector.method("add").of(o).with(v.toArray(AValueSource[]::new));
        }
    }

    public static class ValueSourceDescriber implements IDescriberFromList<AValueSource> {

        @Override
        public String key() {
            return "Sources";
        }

        @Override
        public Class<AValueSource> type() {
            return AValueSource.class;
        }

        @Override
        public void keyNameResolver(AValueSource o, String name) {
            // The source's list key is written to its name field.
            Injector.field("name").of(o).with(name);
        }

        @Override
        public IInjector getInjector(String key) {
            return switch (key) {
                case "reset" -> new ValueInjector();
                default -> IDescriberFromList.super.getInjector(key);
            };
        }

    }

    public static class ValueInjector implements IInjector<AValueSource, Object> {

        @Override
        public void inject(AValueSource o, Object v) {
            // The raw value is converted to text and parsed by the source's own stringToValue, so
            // its meaning depends on the source type. The parsed result is stored in the
            // resetValue field.
            var value=o.stringToValue(v.toString());
            Injector.field("resetValue").of(o).with(value);
        }
    }


    public static class ValueSourceConstructor implements IConstructor<AValueSource> {

        @Override
        public Class<AValueSource> type() {
            return AValueSource.class;
        }

        @Override
        public AValueSource newInstance(String constructorName, String... param) throws ConstructorException {
            // first constructor argument is left empty, the rest are the given parameters
            var params=new String[param.length+1];
            // Slot 0 is an empty string and the given parameters shift right by one. For example,
            // ("a", "b") becomes ("", "a", "b").
            params[0]="";
            for (int i = 0; i < param.length; i++) {
                params[i+1]=param[i];
            }

            // Names are matched without regard to case. Unlike the other constructors in this
            // package, a ConstructorException here propagates unwrapped.
            return switch (constructorName.toLowerCase()) {
                case "short" -> IConstructor.constructor(PMBusShortVS.class, params);
                case "byte" -> IConstructor.constructor(PMBusByteVS.class, params);
                case "command" -> IConstructor.constructor(PMBusCommandVS.class, params);
                case "block" -> IConstructor.constructor(PMBusBlockVS.class, params);
                case "block_process" -> IConstructor.constructor(PMBusBlockProcessVS.class, params);
                case "short_block" -> IConstructor.constructor(PMBusShortBlockVS.class, params);
                default -> throw new ConstructorException("ValueSource constructor '" + constructorName + "' is not defined");
            };
        }

        @Override
        public AValueSource newInstanceNode(Map<String, Object> node) throws ConstructorException {
            // $type takes priority over code. Its value must be a String and is prefixed with "$"
            // before going to newInstanceToken, so "block" becomes "$block".
            if (node.containsKey("$type")) {//with $type
                return newInstanceToken("$" + (String) node.get("$type"));
            } else if (node.containsKey("code")) { //standard PMBus command
                // code must be an Integer. Only its low 8 bits are kept, so 0x1A8 becomes 0xA8,
                // which is -88 as a byte.
                byte i = (byte) ((Integer) node.get("code") & 0xff);
                // The key is removed from the caller's node map, so the map must be mutable and no
                // longer holds code afterwards.
                node.remove("code");
                return PMBusValueSourceFactory.createFromStandard(i);
            } else {
                // With neither key present, the framework's default instance is used.
                return newInstanceDefault();//use default only
            }
        }
    }
}
