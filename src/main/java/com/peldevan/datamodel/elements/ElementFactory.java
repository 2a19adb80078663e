/*
 * Contract for creating elements by type name from suppliers registered under that name, and for
 * listing those names.
 */
package com.peldevan.datamodel.elements;

import com.peldevan.datamodel.Element;

import java.util.List;
import java.util.function.Supplier;

public interface ElementFactory {
    Element createInstance(String type, Object ... extraParams);
    List<String> getRegisteredElements();
    void registerElement(String type, Supplier<? extends Element> supplier);
}
