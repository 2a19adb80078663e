package com.peldevan.datamodel.exceptions;

import com.peldevan.datamodel.Element;

import java.util.List;

/**
 * Raised when an element is met again among its own ancestors.
 */
public class CycleDependencyEModelException extends EModelException {

    public CycleDependencyEModelException(Element element, List<Element> parents) {
        super("Cycle detected: [" + element + "], ancestors: " + parents);
    }
}
