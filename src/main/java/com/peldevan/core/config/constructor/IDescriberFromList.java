package com.peldevan.core.config.constructor;

import java.util.List;
import java.util.Map;

public interface IDescriberFromList<T> extends IDescriber<T, List> {
	
	/**
	 * Each list item must be a map with exactly one entry, whose value is the node map; override
	 * this for other shapes.
	 */
	default Map resolveNodeMap(Map map) {
		
		if (map.size() != 1) {
			throw new IllegalArgumentException("Map must be size = 1, otherwise extends method is resolver");
		}
		
		return (Map) map.values().iterator().next();
	}
	
	/**
	 * Same one-entry rule; the entry key, cast to String, becomes the node name.
	 */
	default String resolveNodeName(Map node) {
		if (node.size() != 1) {
			throw new IllegalArgumentException("Map must be size = 1, otherwise extends method is resolver");
		}
		return (String) node.keySet().iterator().next();
	}
	
	/**
	 * Runs after instance creation to set up a key name.
	 * Key name is same as map key. Such instance can be sited in global map
	 * as a value of node key.
	 * 
	 * @param target created instance
	 * @param key node key
	 */
	default void keyNameResolver(T target, String key) {
	
	}
}
