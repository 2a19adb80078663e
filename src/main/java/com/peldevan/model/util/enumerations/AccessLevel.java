package com.peldevan.model.util.enumerations;

/**
 * Access level of a register.
 */
public enum AccessLevel {
	READ, WRITE, READ_WRITE, READ_WRITE_UPDATE
}
