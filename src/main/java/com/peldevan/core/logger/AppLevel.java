/*
 * Logging levels, including popup variants and an Exception level.
 */
package com.peldevan.core.logger;

public enum AppLevel {

    Trace,
    Debug,
    Info,
    Warn,
    Error,
    WarnPopup,
    ErrorPopup,
    InfoPopup,
    Exception

}
