/*
 * Holds one named rail of a PowerDevice with four qualifier strings, named on delay, on rise, off
 * delay and off fall, each readable alone or together as one list.
 */
package com.peldevan.io.power;

import java.util.ArrayList;
import java.util.List;

public class Rail {
    private PowerDevice parent;
    private String name;
    private String onDelayQualifier;
    private String onRiseQualifier;
    private String offDelayQualifier;
    private String offFallQualifier;

    /**
     * The constructor fills this in a fixed order: on delay, on rise, off delay, off fall.
     * getQualifiers returns this list itself, so a caller's changes show here, and null arguments
     * are kept as null entries.
     */
    private List<String> qualifiers = new ArrayList<>();

    /**
     * The parent is only stored; the rail is not added to the parent's list, which a subclass does
     * through PowerDevice.createRail.
     */
    public Rail(PowerDevice parent, String name, String onDelayQualifier, String onRiseQualifier
            ,String offDelayQualifier, String offFallQualifier) {
        this.parent = parent;
        this.name = name;
        this.onDelayQualifier = onDelayQualifier;
        this.onRiseQualifier = onRiseQualifier;
        this.offDelayQualifier = offDelayQualifier;
        this.offFallQualifier = offFallQualifier;
        qualifiers.add(onDelayQualifier);
        qualifiers.add(onRiseQualifier);
        qualifiers.add(offDelayQualifier);
        qualifiers.add(offFallQualifier);
    }

    public PowerDevice getParent() {
        return parent;
    }

    public String getName() {
        return name;
    }

    public String getOnDelayQualifier() {
        return onDelayQualifier;
    }

    public String getOnRiseQualifier() {
        return onRiseQualifier;
    }

    public String getOffDelayQualifier() {
        return offDelayQualifier;
    }

    public String getOffFallQualifier() {
        return offFallQualifier;
    }

    public List<String> getQualifiers() {
        return qualifiers;
    }
}
