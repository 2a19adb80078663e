/*
 * Declares an empty public class with no fields, methods or behaviour.
 */
package com.peldevan.vs.ui.model;

public class I2CLogProvider {
}
