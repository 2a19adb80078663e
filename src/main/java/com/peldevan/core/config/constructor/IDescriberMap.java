/*
 * Marks a describer whose node is a single map built into one object.
 */
package com.peldevan.core.config.constructor;

import java.util.Map;

public interface IDescriberMap<T> extends IDescriber<T, Map> {
	
	
}
