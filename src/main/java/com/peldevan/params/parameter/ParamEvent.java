/*
 * Immutable pair of the affected parameter and its kind of change.
 */
package com.peldevan.params.parameter;

public record ParamEvent(Param param, ParamEventType type) {
}
