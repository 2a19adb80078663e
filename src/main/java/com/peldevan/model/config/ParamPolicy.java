package com.peldevan.model.config;

/**
 * Paramater update direction logic
 */
public enum ParamPolicy {
    /**
     * No validation, bridge and/or recalculation. Hardware register image
     */
    MANUAL,
    /**
     * Bridging creation but no recalculation or validation
     */
    AUTO_LOGIC,
    /**
     * Whole logic is running
     */
    FULL_AUTO,
}
