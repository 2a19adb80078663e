/*
 * Base for configuration entries; qualifiedName returns the plain name unless a subclass overrides
 * it.
 */
package com.peldevan.io.devices;

public abstract class AConfigDevice {

	public abstract String name();

	public String qualifiedName() {
		return name();
	}
}
