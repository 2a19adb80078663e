/*
 * Immutable value holding a property name, two colors and a duration, exposed only through
 * getters; nothing here runs an animation.
 */
package com.peldevan.fx.grapheditor.controls;

import javafx.scene.paint.Color;
import javafx.util.Duration;

public class AnimatedColor {
    private final String property;
    private final Color first;
    private final Color second;
    private final Duration interval;

    /**
     * Stores the arguments as given, with no null checks.
     */
    public AnimatedColor(String property, Color first, Color second, Duration interval) {
        this.property = property;
        this.first = first;
        this.second = second;
        this.interval = interval;
    }

    public String getProperty() {
        return property;
    }

    public Color getFirstColor() {
        return first;
    }

    public Color getSecondColor() {
        return second;
    }

    public Duration getInterval() {
        return interval;
    }
}
