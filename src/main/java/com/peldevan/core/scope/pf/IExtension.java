/*
 * Contract for an extension that exposes a name and a version, plus init and dispose hooks.
 */
package com.peldevan.core.scope.pf;

public interface IExtension {
	String getName();
	
	String getVersion();
	
	void init();
	
	void dispose();
}
