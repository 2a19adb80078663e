package com.peldevan.datamodel.util;

import java.util.UUID;

/**
 * Helpers shared by the model objects.
 */
public class FlowUtil {

    /**
     * Returns a new identifier, unique on every call.
     */
    public static String GenerateID() {
        return UUID.randomUUID().toString();
    }
}
