/*
 * Contract for a named config section that renders export text.
 */
package com.peldevan.model.util;

public interface IConfigSection {

	String getSectionName();
	
	String toExportText();
}
