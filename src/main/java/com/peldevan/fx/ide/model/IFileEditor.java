/*
 * An empty interface that declares no members for implementers.
 */
package com.peldevan.fx.ide.model;

public interface IFileEditor {
	
	
}
