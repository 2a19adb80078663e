package com.peldevan.datamodel.exceptions;

/**
 * Error raised while working on the element model.
 */
public class EModelException extends Exception {

    public EModelException(String msg) {
        super(msg);
    }
}
