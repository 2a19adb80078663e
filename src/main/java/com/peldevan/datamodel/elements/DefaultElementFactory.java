/*
 * Keeps element suppliers keyed by type name and builds a new element by calling the matching
 * supplier. Types stay listed in the order they were first registered, and an unknown type yields
 * null.
 */
package com.peldevan.datamodel.elements;

import com.peldevan.datamodel.Element;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public class DefaultElementFactory implements ElementFactory {
    private Map<String, Supplier<? extends Element>> register = new LinkedHashMap<>();

    @Override
    public Element createInstance(String type, Object... extraParams) {
        if (register.containsKey(type))
            return register.get(type).get();
        return null;
    }

    @Override
    public List<String> getRegisteredElements() {
        return register.keySet().stream().toList();
    }

    @Override
    public void registerElement(String type, Supplier<? extends Element> supplier) {
        // A type that is already present keeps its first supplier, so later registrations under
        // the same name are ignored.
        if (register.containsKey(type)) return;

        register.put(type, supplier);
    }
}
