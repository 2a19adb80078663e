/*
 * Walks a parsed map and injects it into a target; resolveBuildAttribute filters keys by their
 * "@attribute" suffix.
 */
package com.peldevan.core.config.constructor;

import java.util.Map;

public interface IGlobalResolver {

	public void resolve(String nodeKey, Object target, Map<String, ?> map, IDescriber describer, Constructor constructor, String... attribute) throws ConstructorException;
	
	public String resolveBuildAttribute(String k, String... attribute);

	
}
