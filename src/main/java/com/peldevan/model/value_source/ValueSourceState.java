/*
 * Source sync state: CLEAN after a sync, DIRTY after a commit that changes the value, ERROR after
 * an error.
 */
package com.peldevan.model.value_source;

public enum ValueSourceState {
    CLEAN,
    DIRTY,
    ERROR
}
