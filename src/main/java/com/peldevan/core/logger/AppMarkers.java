/*
 * SLF4J markers that tag log events by area so logging configuration can filter them.
 */
package com.peldevan.core.logger;

import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

public class AppMarkers {

	public static final Marker APPLICATION = MarkerFactory.getMarker("APPLICATION");
	public static final Marker CONCURRENT = MarkerFactory.getMarker("CONCURRENT");
}
